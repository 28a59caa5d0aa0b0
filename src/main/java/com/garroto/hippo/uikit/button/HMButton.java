/*
 * Gives a text view a 16dp rounded background, rebuilt from the style and the enabled state
 * whenever either changes. Filled styles use the primary blue when enabled and grey when disabled,
 * both with white text. STYLE_STROKE draws a white fill with a 1dp orange outline and orange text,
 * and turns both grey when disabled.
 */
package com.garroto.hippo.uikit.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import hema.location.DensityUtils;

/**
 * 圆角按钮。样式 STYLE_STROKE（3）为描边空心，其余为实心；不可点时一律灰色。
 */
public class HMButton extends TextView {

    /** 描边空心按钮 */
    public static final int STYLE_STROKE = 3;

    private static final int COLOR_PRIMARY = 0xFF09AFFF;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;

    /**
     * -1 or any value other than STYLE_STROKE gives the filled look.
     */
    private int style = -1;

    public HMButton(Context context) {
        this(context, null);
    }

    public HMButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Runs once here so the button has a background before any setter is called.
        updateBackground();
    }

    public void setStyle(int style) {
        this.style = style;
        updateBackground();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // super runs first so isEnabled already returns the new state when the colours are
        // rebuilt.
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DensityUtils.dp2px(16));
        int color = isEnabled() ? COLOR_PRIMARY : COLOR_DISABLED;
        // The text colour is set here too, so a colour set elsewhere with setTextColor is replaced
        // on the next setStyle or setEnabled.
        if (style == STYLE_STROKE) {
            bg.setColor(0xFFFFFFFF);
            bg.setStroke(DensityUtils.dp2px(1), isEnabled() ? 0xFFFF6200 : COLOR_DISABLED);
            setTextColor(isEnabled() ? 0xFFFF6200 : COLOR_DISABLED);
        } else {
            bg.setColor(color);
            setTextColor(0xFFFFFFFF);
        }
        setBackground(bg);
    }
}
