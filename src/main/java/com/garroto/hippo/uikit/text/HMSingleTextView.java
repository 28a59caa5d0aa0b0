/*
 * Single-line TextView that ends overlong text with an ellipsis. Its setters change one gravity
 * axis while keeping the other.
 */
package com.garroto.hippo.uikit.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 单行文字，超长时末尾省略；可分别设横向与纵向对齐。
 */
public class HMSingleTextView extends TextView {

    public HMSingleTextView(Context context) {
        this(context, null);
    }

    public HMSingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    /** 横向对齐（保留当前纵向对齐） */
    public void setHorizontalGravity(int horizontalGravity) {
        // The masks keep each axis separate. With TOP | LEFT, passing CENTER keeps TOP and takes
        // only the horizontal part of CENTER, giving TOP | CENTER_HORIZONTAL.
        setGravity((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | (horizontalGravity & Gravity.HORIZONTAL_GRAVITY_MASK));
    }

    /** 纵向对齐（保留当前横向对齐） */
    public void setVerticalGravity(int verticalGravity) {
        setGravity((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) | (verticalGravity & Gravity.VERTICAL_GRAVITY_MASK));
    }
}
