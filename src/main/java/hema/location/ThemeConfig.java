/*
 * Holds the process-wide skin settings for the tabs: an enabled switch, a skin name and four
 * optional strings for a background image and three tab colors. ThemeConfigLoader resets and fills
 * the strings. Readers check isAvailable and then turn a color string into an int through the
 * resolve methods, which fall back to the caller's default.
 */
package hema.location;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 皮肤主题配置数据类，单例管理。
 */
public class ThemeConfig {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ThemeConfig instance;

    private boolean enabled;
    private String skinName;

    /**
     * 背景图、tab选中文字色、tab选中底部线条颜色、tab选中背景色
     */
    private String backgroundImage;
    private String tabTextColor;
    private String tabIndicatorColor;
    private String tabSelectedBgColor;

    private ThemeConfig() {
    }

    public static ThemeConfig getInstance() {
        if (null == instance) {
            synchronized (ThemeConfig.class) {
                if (null == instance) {
                    instance = new ThemeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 清空背景图与所有颜色配置。
     */
    public void reset() {
        // enabled and skinName are kept, so a reload only replaces the image and color strings.
        backgroundImage = null;
        tabTextColor = null;
        tabIndicatorColor = null;
        tabSelectedBgColor = null;
    }

    /**
     * 主题是否已生效（开关开启、皮肤名匹配且至少有一项配置）
     */
    public boolean isAvailable() {
        if (!enabled) {
            return false;
        }
        // The skin name must equal one fixed value exactly; a null name fails.
        if (!TextUtils.equals(skinName, "wdkShopKMS")) {
            return false;
        }
        // One non-empty field is enough, even if none of the color strings parses.
        return !TextUtils.isEmpty(backgroundImage)
                || !TextUtils.isEmpty(tabTextColor)
                || !TextUtils.isEmpty(tabIndicatorColor)
                || !TextUtils.isEmpty(tabSelectedBgColor);
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void setSkinName(String name) {
        if (!TextUtils.equals(this.skinName, name)){
            this.skinName = name;
        }
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String value) {
        this.backgroundImage = value;
    }

    public String getTabTextColor() {
        return tabTextColor;
    }

    public void setTabTextColor(String value) {
        this.tabTextColor = value;
    }

    public String getTabIndicatorColor() {
        return tabIndicatorColor;
    }

    public void setTabIndicatorColor(String value) {
        this.tabIndicatorColor = value;
    }

    public void setTabSelectedBgColor(String value) {
        this.tabSelectedBgColor = value;
    }

    /**
     * 获取已解析的 ARGB 颜色值。
     */
    public int resolveTextColor(int defaultColor) {
        return parseColor(tabTextColor, defaultColor);
    }

    public int resolveIndicatorColor(int defaultColor) {
        return parseColor(tabIndicatorColor, defaultColor);
    }

    public int resolveSelectedBgColor(int defaultColor) {
        return parseColor(tabSelectedBgColor, defaultColor);
    }

    private int parseColor(String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        try {
            // Color.parseColor throws IllegalArgumentException on a malformed string such as
            // "red1"; that and any other exception return defaultColor.
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
