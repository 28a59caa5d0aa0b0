package com.garroto.hippo.uikit.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text button in one of the kit's styles: 3 an orange outline (an action to take), -1 a grey
 * fill (done, not pressable); any other style a solid orange fill.
 */
public class HMButton extends TextView {

    public HMButton(Context context) {
        this(context, null);
    }

    public HMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setStyle(0);
    }

    public void setStyle(int style) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(getResources().getDisplayMetrics().density * 14);
        if (style == 3) {
            background.setColor(Color.WHITE);
            background.setStroke((int) getResources().getDisplayMetrics().density, 0xFFFF6200);
            setTextColor(0xFFFF6200);
        } else if (style == -1) {
            background.setColor(0xFFEEEEEE);
            setTextColor(0xFF999999);
        } else {
            background.setColor(0xFFFF6200);
            setTextColor(Color.WHITE);
        }
        setBackground(background);
    }
}
