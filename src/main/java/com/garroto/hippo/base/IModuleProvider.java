/*
 * A module service may override onLazyStart; its default body does nothing.
 */
package com.garroto.hippo.base;

/**
 * 模块服务的共同接口：应用空闲后调一次 onLazyStart，模块在这里做不急的初始化。
 */
public interface IModuleProvider {

    default void onLazyStart() {
    }
}
