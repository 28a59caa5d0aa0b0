/*
 * A single empty default hook, so implementers override it only when needed.
 */
package com.garroto.hippo.AdditionalOrder;

/**
 * 追加订单（凑单加购到已下的订单）状态的监听：退出追加时回调。
 */
public interface AdditionalOrderListener {

    default void onQuit() {
    }
}
