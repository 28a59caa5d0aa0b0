/*
 * bindCouponInfo stores the coupon's end time and calls update, which redraws the text and posts
 * itself again one second later while time remains. Detaching from the window removes the pending
 * tick.
 */
package com.garroto.hippo.message.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garroto.hippo.message.model.InSiteMessageParam;
import com.quadaren.txd.retail.R;

import java.util.Locale;

/** A coupon's time left, "hh:mm:ss", counting down each second until the coupon runs out. */
public class CountDownTextView extends TextView {

    private long endTime;
    private final Runnable tick = this::update;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindCouponInfo(InSiteMessageParam.CouponInfo couponInfo) {
        endTime = couponInfo != null ? couponInfo.getEndTime() : 0;
        update();
    }

    private void update() {
        // Removing the queued tick first keeps at most one pending, even when bindCouponInfo is
        // called while a tick is waiting.
        removeCallbacks(tick);
        long left = endTime - System.currentTimeMillis();
        // An end time of 0 (no coupon) clears the text; a time already past shows the expired
        // line. Either way no tick is posted again.
        if (endTime <= 0 || left <= 0) {
            setText(endTime <= 0 ? "" : getContext().getString(R.string.hm_msg_coupon_expired));
            return;
        }
        // E.g. 3,725,400 ms left is 3725 s, shown as "01:02:05". Hours are not wrapped at 24, so
        // 100 hours shows "100:00:00".
        long seconds = left / 1000;
        setText(getContext().getString(R.string.hm_msg_coupon_time_left, String.format(Locale.ROOT,
                "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)));
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
