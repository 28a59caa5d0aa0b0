/*
 * Answers display questions from the current Configuration and fits an activity's font scale
 * before its views are made. Most of the same-answer methods share one of three tests: font scale
 * at least 1.15, smallest width at least 600dp, or a low-RAM device. setup, which init, adapt and
 * beforeCreate all call, caps the activity's font scale at 1.3. On a large screen it also copies
 * the display metrics once into a static cache, and isFixedPxMode reports whether that cache is
 * set.
 */
package hema.location;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;

/**
 * 设备与显示适配：大字体、大屏/平板、低内存设备的判断；页面创建前按系统字体设置字号缩放（有上限），
 * 并缓存第一次适配时的 DisplayMetrics 供尺寸换算使用。
 */
public final class DeviceUtils2 {

    /** 系统字体缩放达到该值算大字体（长辈）模式 */
    private static final float LARGE_FONT_SCALE = 1.15f;
    /** 页面字号缩放上限 */
    private static final float MAX_FONT_SCALE = 1.3f;
    /** 最小宽度达到该 dp 算大屏 */
    private static final int LARGE_SCREEN_DP = 600;
    /** 平板上按 375dp 设计宽度换算的最大缩放 */
    private static final float DESIGN_WIDTH_DP = 375f;

    /**
     * Only setup assigns this, once, on the first large-screen call; it stays null on phones, and
     * nothing here clears it.
     */
    private static DisplayMetrics cachedMetrics;

    private DeviceUtils2() {
    }

    public static DisplayMetrics getCachedMetrics() {
        return cachedMetrics;
    }

    private static Configuration config() {
        Context context = AppContextHolder.getContext();
        // When there is no app context, this falls back to the system resources, so the call still
        // gets a Configuration.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getConfiguration();
    }

    public static float getFontScale() {
        return config().fontScale;
    }

    public static boolean isLargeFontMode() {
        // For example, a scale of 1.15 counts as large font and 1.1 does not.
        return getFontScale() >= LARGE_FONT_SCALE;
    }

    public static boolean isLargeTextMode() {
        return isLargeFontMode();
    }

    public static boolean isLargeText() {
        return isLargeFontMode();
    }

    public static boolean isElderlyMode() {
        return isLargeFontMode();
    }

    /** 字号是否跟随系统字体设置（sp） */
    public static boolean useSpTextSize() {
        return isLargeFontMode();
    }

    public static boolean isFontScaleEnabled() {
        // This is an exact float compare, so any scale other than 1.0 counts, including scales
        // below 1.
        return getFontScale() != 1.0f;
    }

    public static boolean isLargeScreen() {
        return config().smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }

    public static boolean isLargeDisplay() {
        return isLargeScreen();
    }

    public static boolean isTablet() {
        return isLargeScreen();
    }

    public static boolean isPad() {
        return isLargeScreen();
    }

    /** 大屏上按设计宽度放大的比例，手机为 1 */
    public static float getScale() {
        if (!isLargeScreen()) {
            return 1f;
        }
        // For example, an 800dp-wide screen gives 800 / 375 ≈ 2.13; Math.max keeps the result from
        // ever dropping below 1.
        return Math.max(1f, config().screenWidthDp / DESIGN_WIDTH_DP);
    }

    /** 缓存了固定的 DisplayMetrics 时尺寸按固定像素换算 */
    public static boolean isFixedPxMode() {
        return cachedMetrics != null;
    }

    /** 低内存设备：少加载装饰性内容 */
    public static boolean isLiteMode() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager is treated as a device that is not low on memory.
        return am != null && am.isLowRamDevice();
    }

    /** 页面创建前调用：字号缩放限制在上限内，并缓存显示参数 */
    public static void setup(Activity activity) {
        if (activity == null) {
            return;
        }
        // This reads the activity's own resources, which may already carry an earlier
        // setFontScale.
        float scale = activity.getResources().getConfiguration().fontScale;
        // This only lowers the scale: 1.5 becomes 1.3, while 1.2 is left alone.
        if (scale > MAX_FONT_SCALE) {
            setFontScale(activity, MAX_FONT_SCALE);
        }
        if (cachedMetrics == null && isLargeScreen()) {
            DisplayMetrics metrics = new DisplayMetrics();
            // setTo copies the fields, so later changes to the activity's metrics do not reach the
            // cached copy.
            metrics.setTo(activity.getResources().getDisplayMetrics());
            cachedMetrics = metrics;
        }
    }

    public static void init(Activity activity) {
        setup(activity);
    }

    public static void adapt(Activity activity) {
        setup(activity);
    }

    public static void beforeCreate(Activity activity) {
        setup(activity);
    }

    /** 长辈模式关闭后：页面字号恢复为系统字体设置（有上限） */
    public static void resetElder(Activity activity) {
        if (activity != null) {
            // This restores the system setting, capped: a system scale of 1.5 gives 1.3, and 1.0
            // gives 1.0.
            setFontScale(activity, Math.min(Resources.getSystem().getConfiguration().fontScale, MAX_FONT_SCALE));
        }
    }

    /** 以指定字号缩放更新页面的资源配置 */
    @SuppressWarnings("deprecation")
    public static void setFontScale(Activity activity, float fontScale) {
        Resources res = activity.getResources();
        // The configuration is copied so that the live one is not edited before
        // updateConfiguration applies the new scale to these resources.
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.fontScale = fontScale;
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /** 设备信息（给动态模板用） */
    public static JSONObject getDeviceInfo() {
        // The keys and value types here are what the dynamic templates read, so renaming a key
        // changes what they see.
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("fontScale", getFontScale());
        info.put("largeFont", isLargeFontMode());
        info.put("pad", isPad());
        return info;
    }
}
