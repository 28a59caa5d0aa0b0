/*
 * Builds the delivery-information dialog in code as a scrolling vertical column. Its three text
 * rows, step list and tip are created once in the constructor and then filled by the setters,
 * which can be called again to refresh them. Each text setter hides its row when the text is
 * empty.
 */
package com.garroto.hippo.order.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garroto.hippo.order.model.DeliverInfo;

import java.util.List;

/**
 * The order's delivery information: the expected delivery time, the arrival time and the transfer
 * note, then one row per fulfilment step, then a tip.
 */
public class DeliverInfoDialog extends Dialog {
    private final LinearLayout content;
    private final TextView deliveryTime;
    private final TextView arriveTime;
    private final TextView transmitDefine;
    private final LinearLayout deliverList;
    private final TextView tips;

    public DeliverInfoDialog(Activity activity) {
        super(activity);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        deliveryTime = add(new TextView(activity));
        arriveTime = add(new TextView(activity));
        transmitDefine = add(new TextView(activity));
        deliverList = add(new LinearLayout(activity));
        deliverList.setOrientation(LinearLayout.VERTICAL);
        tips = add(new TextView(activity));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        setContentView(scroll);
    }

    /**
     * Appends the view to the column and returns the same view, so each final field is assigned
     * and placed in one step; the order of the calls fixes the on-screen order.
     */
    private <V extends android.view.View> V add(V view) {
        content.addView(view);
        return view;
    }

    /** An empty arrival time or transfer note hides its row. */
    public void setDeliveryInfo(String deliveryTimeText, int bizType, String arriveTimeText, String transmitDefineText) {
        // The delivery time row is hidden on empty text too, by the same rule.
        show(deliveryTime, deliveryTimeText);
        show(arriveTime, arriveTimeText);
        show(transmitDefine, transmitDefineText);
    }

    public void setDeliverList(List<DeliverInfo> infoList) {
        // Old rows are removed first, so each call replaces the list; infoList must not be null.
        deliverList.removeAllViews();
        for (DeliverInfo info : infoList) {
            TextView row = new TextView(getContext());
            // Title and time are separated by two spaces, and desc goes on its own line only when
            // present. For example, a step with no desc shows "Packed  10:02".
            row.setText(info.title + "  " + info.time + (TextUtils.isEmpty(info.desc) ? "" : "\n" + info.desc));
            deliverList.addView(row);
        }
    }

    public void setTips(String text) {
        show(tips, text);
    }

    private static void show(TextView view, String text) {
        // The text is set even when the row is hidden.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
