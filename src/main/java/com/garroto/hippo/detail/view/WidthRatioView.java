/*
 * Keeps a square frame by replacing the height measure with the measured width.
 */
package com.garroto.hippo.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame as tall as it is wide, as the detail banners are. */
public class WidthRatioView extends FrameLayout {

    public WidthRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A known positive width (EXACTLY or AT_MOST) forces an exact height equal to it; for
        // example, a 1080 width gives a 1080 by 1080 frame. An UNSPECIFIED or zero width leaves
        // the height spec unchanged.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
