package com.garroto.hippo.uikit.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A bubble holding a tip; its leg points at what the tip is about, offset by the given amount. */
public class HMBubbleTextLayout extends FrameLayout {

    private float legOffset;

    public HMBubbleTextLayout(Context context) {
        this(context, null);
    }

    public HMBubbleTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBubbleLegOffsetRatio(float offset) {
        legOffset = offset;
        invalidate();
    }

    public float getBubbleLegOffsetRatio() {
        return legOffset;
    }
}
