/*
 * Callback for cart requests: only onSuccess must be implemented. onError forwards to onFailure,
 * and onFailure, onStart and onFinish do nothing by default.
 */
package com.garroto.hippo.base.cart;

import com.garroto.hippo.base.utils.cart.CartRequestStatus;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购物车请求回调：开始、成功、失败、结束。
 */
public interface CartRequestCallback {

    void onSuccess(CartRequestStatus status, MtopResponse response);

    default void onFailure(CartRequestStatus status, MtopResponse response) {
    }

    /** 请求出错；交给 onFailure */
    default void onError(CartRequestStatus status, MtopResponse response) {
        onFailure(status, response);
    }

    default void onStart() {
    }

    default void onFinish() {
    }
}
