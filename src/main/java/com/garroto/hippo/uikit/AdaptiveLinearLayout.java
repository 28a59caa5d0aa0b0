package com.garroto.hippo.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of small views (the comment block's tags), laid out one after another. */
public class AdaptiveLinearLayout extends LinearLayout {
    public AdaptiveLinearLayout(Context context) {
        super(context);
    }

    public AdaptiveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
