/*
 * Changes one activity's status bar by editing its window flags and the decor view's system UI
 * bits. It reads the current bits first and sets or clears only its own, so the others stay as
 * they were. The alias methods forward to setTransparent or setDarkIcons.
 */
package hema.location;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：颜色、透明/沉浸（内容延伸到状态栏下）、深色或浅色图标。
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** 内容延伸到状态栏下，状态栏透明 */
    public static void setTransparent(Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // under a shown action bar the page stays below it (it would lay out under the bar otherwise)
        boolean bar = activity.getActionBar() != null && activity.getActionBar().isShowing();
        // With a shown action bar, layout is 0, so both branches below leave the layout bits as
        // they were; only the transparent colour still applies.
        int layout = bar ? 0 : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparent) {
            decor.setSystemUiVisibility(flags | layout);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Clears the layout bits, but the colour set by an earlier transparent call stays
            // transparent until setStatusBarColor is called.
            decor.setSystemUiVisibility(flags & ~layout);
        }
    }

    public static void setTranslucent(Activity activity, boolean translucent) {
        setTransparent(activity, translucent);
    }

    public static void setTranslucentStatusBar(Activity activity, boolean translucent) {
        setTransparent(activity, translucent);
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        setTransparent(activity, immersive);
    }

    /** 深色图标（浅色背景上） */
    public static void setDarkIcons(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // LIGHT_STATUS_BAR is the bit for dark icons, meant for a light bar.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setDarkText(Activity activity, boolean dark) {
        setDarkIcons(activity, dark);
    }

    public static void setDarkStatusBarText(Activity activity, boolean dark) {
        setDarkIcons(activity, dark);
    }

    /** 白底页面（dark 为 true）用深色状态栏文字 */
    public static void updateStatusBar(Activity activity, boolean dark) {
        // Only this entry skips a null activity.
        if (activity != null) {
            setDarkIcons(activity, dark);
        }
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        // light is passed on as dark, so true here also gives dark icons.
        setDarkIcons(activity, light);
    }
}
