/*
 * Walks a Context's wrapper chain to find its Activity, and tests whether an activity is still
 * usable; findActivity, isActivityAlive and isValid only delegate to getActivity and isAlive.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 从 Context 找出所属的 Activity，以及判断 Activity 是否还可用（未结束、未销毁）。
 */
public final class ActivityChecker {

    private ActivityChecker() {
    }

    public static Activity getActivity(Context context) {
        Context c = context;
        // Unwraps one ContextWrapper layer per step; a null argument, a plain non-wrapper Context
        // or a chain with no Activity in it all end in null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isValid(Activity activity) {
        return isAlive(activity);
    }
}
