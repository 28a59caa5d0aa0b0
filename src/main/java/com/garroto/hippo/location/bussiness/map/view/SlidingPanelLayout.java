package com.garroto.hippo.location.bussiness.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The panel over the map that holds the place list; collapsed it keeps this height showing. */
public class SlidingPanelLayout extends LinearLayout {

    private int collapsedHeight;

    public SlidingPanelLayout(Context context) {
        super(context);
    }

    public SlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollapsedHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
        setMinimumHeight(collapsedHeight);
    }

    public int getCollapsedHeight() {
        return collapsedHeight;
    }
}
