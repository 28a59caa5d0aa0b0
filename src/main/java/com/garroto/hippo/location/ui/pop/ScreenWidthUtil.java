/*
 * Returns the current window width in pixels for the Activity reached by unwrapping a Context, and
 * falls back to the resource display metrics when there is no Activity or the width is not
 * positive.
 */
package com.garroto.hippo.location.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Build;

public final class ScreenWidthUtil {
    public static int getScreenWidth(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            // API 30 and above read the current window bounds, while older versions read the
            // default display size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                int width = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
                if (width > 0) {
                    return width;
                }
            } else {
                Point point = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(point);
                if (point.x > 0) {
                    return point.x;
                }
            }
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Walks down the ContextWrapper chain. It stops at a base that is the same object to avoid
     * looping, and returns null for a chain with no Activity, such as the application context.
     */
    private static Activity findActivity(Context context) {
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            Context base = ((ContextWrapper) ctx).getBaseContext();
            if (base == ctx) {
                break;
            }
            ctx = base;
        }
        return null;
    }
}
