package com.garroto.hippo.order.listUltron;

import android.app.Activity;

import com.garroto.hippo.uikit.HMLoadingView;

/** What the order-card handlers need from the page that shows the cards: its activity and loading state. */
public interface BaseOrderView {
    Activity getHostActivity();

    Activity getActivity();

    HMLoadingView getLoadingView();

    void showLoading();

    void hideLoading();
}
