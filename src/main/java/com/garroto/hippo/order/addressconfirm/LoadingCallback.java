package com.garroto.hippo.order.addressconfirm;

/** A page that shows a loading view while its requests run. */
public interface LoadingCallback {
    void showLoading();

    void hideLoading();

    void setLoadingVisible(boolean visible);

    void onLoadingStateChanged(boolean loading);
}
