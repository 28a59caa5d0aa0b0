/*
 * Stores fill colour, corner radius and stroke for a text view and builds a GradientDrawable
 * background from them only when updateBg is called. The setters just store values, so any change
 * must end with updateBg to reach the screen.
 */
package com.garroto.hippo.uikit.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圆角纯色背景的文字（按钮、标签）：设好底色、圆角、描边后调 updateBg 生效。
 */
public class HMStyleTextView extends TextView {

    /**
     * Unset fields stay 0: a 0 colour is fully transparent and a 0 radius gives square corners.
     */
    private int solidColor;
    private int radius;
    private int strokeColor;
    private int strokeWidth;

    public HMStyleTextView(Context context) {
        super(context);
    }

    public HMStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMStyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSolidColor(int color) {
        this.solidColor = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStroke(int width, int color) {
        this.strokeWidth = width;
        this.strokeColor = color;
    }

    /** 按当前底色、圆角和描边重画背景 */
    public void updateBg() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(solidColor);
        bg.setCornerRadius(radius);
        // A stroke is drawn only for a positive width, so setStroke(0, color) removes it at the
        // next updateBg.
        if (strokeWidth > 0) {
            bg.setStroke(strokeWidth, strokeColor);
        }
        setBackground(bg);
    }
}
