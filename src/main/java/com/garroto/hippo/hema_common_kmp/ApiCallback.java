package com.garroto.hippo.hema_common_kmp;

/**
 * Answer of an ApiRequest sent through EventDispatcher. Callers override the pair they know:
 * onSuccess or onResponse for an answer, onFailure or onError for a failed call.
 */
public interface ApiCallback {

    default void onSuccess(ApiResult result) {
        onResponse(result);
    }

    default void onResponse(ApiResult result) {
    }

    default void onFailure(ApiResult result, Throwable error) {
        onError(result, error);
    }

    default void onError(ApiResult result, Throwable error) {
    }
}
