package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The marketing bar of the item detail's MPU module (the promotion tab's strip, also shown in the
 * tool bar); the page shows or hides it.
 */
public class MarketingBarView extends FrameLayout {
    public MarketingBarView(Context context) {
        super(context);
    }

    public MarketingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
