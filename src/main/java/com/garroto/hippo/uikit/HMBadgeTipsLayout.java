/*
 * Builds an icon button from a frame with three stacked children. A centred icon-font glyph sits
 * in a 36dp square. A red rounded number badge and a 6dp red dot are both pinned to the top-end
 * corner and start hidden. The glyph's text can come from android:text in the layout. The show
 * methods keep the badge and the dot exclusive: showing one hides the other, while each hide
 * method touches only its own view.
 */
package com.garroto.hippo.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.DensityUtils;

/**
 * 带角标的图标按钮：中间一个图标字，右上角数字角标或小红点。
 */
public class HMBadgeTipsLayout extends FrameLayout {

    private final HMIconFontTextView iconView;
    private final TextView tipsView;
    private final View pointView;

    public HMBadgeTipsLayout(Context context) {
        this(context, null);
    }

    public HMBadgeTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new HMIconFontTextView(context);
        iconView.setTextSize(20);
        iconView.setTextColor(0xFF333333);
        if (attrs != null) {
            // Only android:text is requested, so index 0 of the TypedArray is that attribute;
            // recycle must follow the read.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            iconView.setText(a.getText(0));
            a.recycle();
        }
        // dp2px turns density-independent units into pixels, so the glyph box is 36dp on any
        // screen; the int setTextSize calls here are in sp.
        int size = DensityUtils.dp2px(36);
        addView(iconView, new LayoutParams(size, size, Gravity.CENTER));

        tipsView = new TextView(context);
        tipsView.setTextSize(9);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFFF3B30);
        // A 7dp corner on a view 14dp tall with a 14dp minimum width makes a one-digit badge a
        // circle; longer text becomes a pill whose width follows the text plus 3dp side padding.
        badge.setCornerRadius(DensityUtils.dp2px(7));
        tipsView.setBackground(badge);
        tipsView.setMinWidth(DensityUtils.dp2px(14));
        tipsView.setPadding(DensityUtils.dp2px(3), 0, DensityUtils.dp2px(3), 0);
        tipsView.setVisibility(GONE);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(14), Gravity.TOP | Gravity.END));

        pointView = new View(context);
        // The id lets outside code find the dot view with findViewById.
        pointView.setId(com.quadaren.txd.retail.R.id.view_badge_point);
        GradientDrawable point = new GradientDrawable();
        point.setShape(GradientDrawable.OVAL);
        point.setColor(0xFFFF3B30);
        pointView.setBackground(point);
        pointView.setVisibility(GONE);
        int pointSize = DensityUtils.dp2px(6);
        addView(pointView, new LayoutParams(pointSize, pointSize, Gravity.TOP | Gravity.END));
    }

    public HMIconFontTextView getIconView() {
        return iconView;
    }

    /** 长辈模式：图标放大 */
    public void setElderMode(boolean elderMode) {
        iconView.setTextSize(elderMode ? 24 : 20);
        int size = DensityUtils.dp2px(elderMode ? 42 : 36);
        // New layout params replace width, height and gravity together, so any other params set on
        // the icon are lost. Elder mode gives a 42dp box with 24sp text, and normal mode restores
        // 36dp and 20sp.
        iconView.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setIconViewText(int textRes) {
        iconView.setText(textRes);
    }

    public void setIconViewText(CharSequence text) {
        iconView.setText(text);
    }

    public void setIconViewColor(int color) {
        iconView.setTextColor(color);
    }

    /** 显示数字角标；空文案时隐藏 */
    public void showTips(String text) {
        // Null or empty text only hides the badge and leaves the dot as it was, so an empty string
        // clears a count.
        if (TextUtils.isEmpty(text)) {
            hideTips();
            return;
        }
        tipsView.setText(text);
        tipsView.setVisibility(VISIBLE);
        // Hiding the dot keeps the two indicators from showing at once; showPoint does the
        // reverse.
        pointView.setVisibility(GONE);
    }

    public void hideTips() {
        tipsView.setVisibility(GONE);
    }

    public void showPoint() {
        pointView.setVisibility(VISIBLE);
        tipsView.setVisibility(GONE);
    }

    public void hidePoint() {
        pointView.setVisibility(GONE);
    }
}
