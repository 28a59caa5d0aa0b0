package hema.location;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Checks on a page before touching it: whether it is still alive, and whether its soft keyboard
 * is up (so a scroll or touch elsewhere should put it away).
 */
public final class ActivityGuard {

    private ActivityGuard() {
    }

    /** True while the activity can still show windows. */
    public static boolean check(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when the focused view of the page holds the soft keyboard. */
    public static boolean shouldHideKeyboard(Activity activity) {
        if (!check(activity)) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return focus != null && imm != null && imm.isActive(focus);
    }
}
