package com.garroto.hippo.homepage2.widget.hometab;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds an H5 top tab's web view. It is told how far the page inside has scrolled and the
 * offset within which it counts as near the top.
 */
public class NestedScrollingH5Container extends FrameLayout {
    private int nearTopThreshold;
    private int h5ScrollY;

    public NestedScrollingH5Container(Context context) {
        super(context);
    }

    public void setNearTopThreshold(int threshold) {
        this.nearTopThreshold = threshold;
    }

    public void setH5ScrollY(int scrollY) {
        this.h5ScrollY = scrollY;
    }
}
