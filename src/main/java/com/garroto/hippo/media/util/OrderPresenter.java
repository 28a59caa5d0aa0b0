package com.garroto.hippo.media.util;

import android.graphics.Rect;
import android.view.View;

/** Where a view stands on screen: the part of it that shows, and its whole bounds (ViewExposureTracker compares their heights). */
public final class OrderPresenter {

    private OrderPresenter() {
    }

    /** The visible part in screen coordinates; empty when none of it shows. */
    public static Rect getVisibleRect(View view) {
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            rect.setEmpty();
        }
        return rect;
    }

    /** The whole view in screen coordinates. */
    public static Rect getFullRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
