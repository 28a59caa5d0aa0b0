/*
 * Converts sizes to screen pixels and reads screen, system bar and keyboard state. Every metric
 * comes from metrics(), which is resolved again on each call. Most public methods are aliases that
 * forward to dp2px, dpToPxFloat, designToPx, getScreenWidth, getStatusBarHeight, showKeyboard or
 * hideKeyboard, so changing one of those changes all its aliases. Integer results add 0.5 and then
 * truncate.
 */
package hema.location;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸换算：dp/sp 转 px、750 宽设计稿 px 转屏幕 px、屏幕与状态栏尺寸、软键盘开关。
 * 全部基于 Application 的 DisplayMetrics（DeviceUtils2 有缓存时用缓存）。
 */
public final class DensityUtils {

    /** 设计稿宽度（px） */
    private static final float DESIGN_WIDTH = 750f;

    private DensityUtils() {
    }

    /**
     * The order is DeviceUtils2's cached metrics, then the app context's, then the system's. The
     * system metrics carry no per-app configuration.
     */
    private static DisplayMetrics metrics() {
        if (DeviceUtils2.getCachedMetrics() != null) {
            return DeviceUtils2.getCachedMetrics();
        }
        Context context = AppContextHolder.getContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private static Resources resources() {
        Context context = AppContextHolder.getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    // ---- dp -> px ----

    public static float dpToPxFloat(float dp) {
        return dp * metrics().density;
    }

    public static int dp2px(float dp) {
        // A positive value rounds half up: 1.5 dp at density 3 is 4.5 px, plus 0.5 gives 5. A
        // negative value only moves toward zero, so -1.2 px gives 0.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // Goes through DisplayUtils with the given context, so DeviceUtils2's cached metrics play
        // no part here.
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int floatDpToPx(float dp) {
        return dp2px(dp);
    }

    public static int floatToPx(float dp) {
        return dp2px(dp);
    }

    /** 不四舍五入，直接截断 */
    public static int dipToPxExact(float dp) {
        return (int) dpToPxFloat(dp);
    }

    public static float dpFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dp2pxFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dpToPxF(float dp) {
        return dpToPxFloat(dp);
    }

    public static int pxToDp(float px) {
        // The inverse of dp2px with the same rounding: 5 px at density 3 is about 1.67, plus 0.5
        // truncates to 2.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int sp(float sp) {
        // scaledDensity includes the user's font size setting, so text sizes follow it and dp
        // sizes do not.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    // ---- 750 设计稿 px -> 屏幕 px ----

    public static int designToPx(float designPx) {
        // Scales by the current screen width against the 750-wide design. On a 1080 px screen, 100
        // design px gives 100 * 1080 / 750 = 144, and 144.5 truncates to 144.
        return (int) (designPx * getScreenWidth() / DESIGN_WIDTH + 0.5f);
    }

    public static int designPxToPx(float designPx) {
        return designToPx(designPx);
    }

    public static int toPx(float designPx) {
        return designToPx(designPx);
    }

    public static int toPixels(float designPx) {
        return designToPx(designPx);
    }

    public static int scale(float designPx) {
        return designToPx(designPx);
    }

    public static int scaledPx(float designPx) {
        return designToPx(designPx);
    }

    public static int sizeToPx(float designPx) {
        return designToPx(designPx);
    }

    public static int adaptSize(float designPx) {
        return designToPx(designPx);
    }

    public static int scaleSize(float designPx) {
        return designToPx(designPx);
    }

    // ---- 屏幕 ----

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenWidthPx() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = resources();
        // The platform's dimen is looked up by name, and 0 is returned when it is not found.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int statusBarHeightPx() {
        return getStatusBarHeight();
    }

    /** 顶部安全区：状态栏高度 */
    public static int getSafeAreaTopHeight() {
        return getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        Resources res = resources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** 底部安全区：当前页面窗口底部的系统栏占位 */
    public static int getBottomInset() {
        // The insets come from the top activity's decor view. The result is 0 with no activity or
        // before the view is attached, when the insets are null.
        android.app.Activity top = ActivityStack.getTopActivity();
        if (top != null && top.getWindow() != null) {
            android.view.WindowInsets insets = top.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                return insets.getSystemWindowInsetBottom();
            }
        }
        return 0;
    }

    // ---- 软键盘 ----

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first, since the input method shows for the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached for the keyboard to
            // close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /**
     * Despite its name, this only hides the keyboard. The view itself stays visible.
     */
    public static void hideView(View view) {
        hideKeyboard(view);
    }
}
