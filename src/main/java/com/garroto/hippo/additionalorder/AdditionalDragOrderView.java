/*
 * A self-styled TextView badge with an orange rounded background and white centred text. A click
 * opens the order page for the stored order id. Callers set the id, then either call start with an
 * expiry or pass ready-made text to onCountdownTick. Touch handling tells a drag from a tap:
 * vertical moves past a small slop shift the badge by translation and suppress the click.
 */
package com.garroto.hippo.additionalorder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;

import hema.location.DensityUtils;

/**
 * The floating add-on order badge shown over the pages while an add-on order runs: the time left,
 * draggable up and down; a tap opens the order that the goods are added to.
 */
public class AdditionalDragOrderView extends TextView {
    private long bizOrderId;
    private float downRawY;
    private float downTranslationY;
    private boolean dragged;

    public AdditionalDragOrderView(Context context) {
        super(context);
        setId(R.id.additional_order_view);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(12);
        int padding = DensityUtils.dp2px(8.0f);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF5000"));
        background.setCornerRadius(DensityUtils.dp2px(20.0f));
        setBackground(background);
        setText(R.string.addition_order_running);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id defaults to 0 until setBizOrderId is called, so a tap before then does
                // nothing.
                if (bizOrderId > 0) {
                    NavBuilder.from(getContext()).openString("https://h5.shop.example/orderdetail?orderid=" + bizOrderId);
                }
            }
        });
    }

    public void setBizOrderId(long bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public long getBizOrderId() {
        return bizOrderId;
    }

    /** Shows the time left until the add-on order's expiry (a time in ms since the epoch). */
    public void start(long expireTime) {
        // Computed once per call, with integer division truncating. An expiry 125,500 ms ahead
        // gives 125 s and shows "02:05". A past expiry is clamped to 0 and shows "00:00".
        long seconds = Math.max(0L, (expireTime - System.currentTimeMillis()) / 1000L);
        onCountdownTick(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    public void onCountdownTick(String leftTimeStr) {
        setText(getResources().getString(R.string.addition_order_left, leftTimeStr));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                downTranslationY = getTranslationY();
                // Each gesture starts as a possible tap; the drag base is the translation at
                // touch-down, so repeated drags add up.
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downRawY;
                // A 4 dp slop keeps small finger jitter a tap. Once past it, dragged stays true
                // for the rest of the gesture, even if the finger comes back.
                if (Math.abs(dy) > DensityUtils.dp2px(4.0f)) {
                    dragged = true;
                }
                if (dragged) {
                    setTranslationY(downTranslationY + dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // Consuming the up event after a drag keeps TextView from treating it as a
                    // click, so dragging never opens the order.
                    return true;
                }
                break;
            default:
                break;
        }
        // Taps reach TextView here, which fires the click listener on the up event.
        return super.onTouchEvent(event);
    }
}
