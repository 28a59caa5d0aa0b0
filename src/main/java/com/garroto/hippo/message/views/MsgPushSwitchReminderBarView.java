/*
 * Builds the bar in code as a horizontal row: a line of text that takes the free width, and a
 * tappable text at the end. The tap opens NotificationSwitchHelper's push guide only when the
 * view's context is an Activity; in any other context the tap does nothing.
 */
package com.garroto.hippo.message.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.push.notification.NotificationSwitchHelper;
import com.quadaren.txd.retail.R;

import hema.location.DensityUtils;

/** The bar the message centre shows while notifications are off: a line of text and a button that opens the settings. */
public class MsgPushSwitchReminderBarView extends LinearLayout {

    public MsgPushSwitchReminderBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 12 dp padding on all four sides.
        int padding = DensityUtils.dpToPx(12.0F);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.hm_msg_reminder_bar_bg, null));

        TextView tip = new TextView(context);
        // Fixed ids let the two parts be found with findViewById.
        tip.setId(R.id.hm_msg_push_reminder_text);
        tip.setText(R.string.hippo_msg_push_reminder);
        tip.setTextColor(getResources().getColor(R.color.hm_msg_text_primary, null));
        // Width 0 with weight 1 gives the text all the width the button leaves, so a long line
        // wraps instead of pushing the button off the bar.
        addView(tip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView open = new TextView(context);
        open.setId(R.id.hm_msg_push_reminder_open);
        open.setText(R.string.hippo_msg_push_reminder_open);
        open.setTextColor(getResources().getColor(R.color.hm_msg_accent, null));
        open.setOnClickListener(v -> {
            // The guide needs an Activity, so the cast is made only after this check.
            if (getContext() instanceof Activity) {
                NotificationSwitchHelper.showPushGuide((Activity) getContext());
            }
        });
        addView(open, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
