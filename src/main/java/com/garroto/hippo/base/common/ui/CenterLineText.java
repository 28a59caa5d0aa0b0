package com.garroto.hippo.base.common.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text with a line through its middle (an original price). */
public class CenterLineText extends TextView {

    public CenterLineText(Context context) {
        this(context, null);
    }

    public CenterLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
