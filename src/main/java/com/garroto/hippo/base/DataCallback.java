/*
 * Async data callback whose onFailure defaults to onError, and onError by default does nothing.
 */
package com.garroto.hippo.base;

/**
 * 异步取数的回调：成功带数据，失败带错误信息（onFailure 交给 onError）。
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    default void onError(String message) {
    }

    default void onFailure(String message) {
        onError(message);
    }
}
