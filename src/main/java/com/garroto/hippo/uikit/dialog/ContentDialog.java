/*
 * Lays out a white vertical column in code: a centered title over a FrameLayout that holds one
 * body view at a time. The constructor builds every view, so setTitleText and setBodyView work
 * whether they are called before or after show.
 */
package com.garroto.hippo.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hema.location.DensityUtils;

/** A dialog with a title above a body view that the subclass supplies. */
public class ContentDialog extends Dialog {
    private final TextView titleView;
    private final FrameLayout bodyContainer;

    public ContentDialog(@NonNull Context context) {
        super(context);
        // This must come before setContentView, because the platform rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        titleView.setTextColor(Color.parseColor("#333333"));
        // The same value, 16dp converted to pixels, pads the title on every side and sets the gap
        // below the body.
        int padding = DensityUtils.dip2px(16.0F);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bodyContainer = new FrameLayout(context);
        bodyContainer.setPadding(0, 0, 0, padding);
        root.addView(bodyContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** Replaces the body with the given view. */
    public void setBodyView(View body) {
        // Clearing first keeps the container to a single child, so a new body replaces the old one
        // instead of stacking under it.
        bodyContainer.removeAllViews();
        bodyContainer.addView(body);
    }
}
