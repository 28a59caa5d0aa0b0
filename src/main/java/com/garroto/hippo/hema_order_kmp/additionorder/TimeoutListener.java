package com.garroto.hippo.hema_order_kmp.additionorder;

/** The add-on order's countdown: each second's time left ("mm:ss"), and its end. */
public interface TimeoutListener {
    void onTick(String leftTimeStr);

    void onTimeout(boolean isTimeout);
}
