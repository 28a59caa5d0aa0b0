package hema.location;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 显示尺寸换算与屏幕信息工具。
 */
public final class DisplayUtils {

    /**
     * dp 转 px 的老实现入口，保留旧调用方兼容。
     *
     * @param context Context
     * @param dp dp 值
     * @return px 值
     */
    @Deprecated
    public static int dpToPxLegacy(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * dp 转 px。基于 DisplayMetrics 的 density 计算。
     *
     * @param context Context
     * @param dp dp 值
     * @return px 值
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Adding 0.5 rounds positive results to nearest, e.g. 3dp at density 1.5 gives 4.5 + 0.5,
        // which is 5. Negatives are not symmetric: -1dp at density 2.0 gives -1.5, which truncates
        // to -1.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * sp 转 px。基于 DisplayMetrics 的 scaledDensity 计算。
     *
     * @param context Context
     * @param sp sp 值
     * @return px 值
     */
    public static int spToPx(Context context, float sp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // scaledDensity includes the user's font scale, so results change with the system font
        // size.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    /**
     * 获取屏幕高度（像素）。
     *
     * @param context Context
     * @return 屏幕高度 px
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取屏幕宽度（像素）。
     *
     * @param context Context
     * @return 屏幕宽度 px
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取导航栏高度（像素）。通过 resource id 与 dimen 标识读取，未配置时返回 0。
     *
     * @param activity Context
     * @return 导航栏高度 px
     */
    public static int getNavigationBarHeight(Context activity) {
        int navigationBarHeight = 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier(
                "navigation_bar_height",
                "dimen", "android"
        );
        // getIdentifier returns 0 when the dimen is absent, and the height stays 0 then. The value
        // read does not show whether a bar is actually displayed.
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * 获取当前屏幕 DisplayMetrics。优先读取缓存的 metrics。
     *
     * @param context Context
     * @return DisplayMetrics
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        // When cached metrics exist, the context is not used at all.
        if (DeviceUtils2.getCachedMetrics() != null) {
            return DeviceUtils2.getCachedMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }
}
