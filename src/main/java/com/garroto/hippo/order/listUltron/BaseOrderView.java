package com.garroto.hippo.order.listUltron;

import android.app.Activity;

/** What the order-card handlers need from the page that shows the cards: its activity and loading state. */
public interface BaseOrderView {
    Activity getHostActivity();

    void showLoading();

    void hideLoading();
}
