package com.garroto.hippo.base;

/** The outcome of an asynchronous step (e.g. a view's slide animation): its result, or why it failed. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
