/*
 * Builds a view's whole screen rectangle from its on-screen origin and its width and height,
 * whether or not any of it is visible.
 */
package com.garroto.hippo.media.util;

import android.graphics.Rect;
import android.view.View;

/** Where a view is on the screen. */
public class ViewRects {
    public static Rect getRectOnScreen(View view) {
        Rect rect = new Rect();
        // A null view gives an empty rect.
        if (view == null) {
            return rect;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect;
    }
}
