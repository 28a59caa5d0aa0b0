package hema.location;

import android.graphics.Color;
import android.text.TextUtils;

import com.garroto.hippo.base.mtop.model.location.ShopGroupType;

/**
 * Colours of the home title bar: a configured colour text, or the shop group's theme colour.
 */
public final class ThemeColorUtils {
    private ThemeColorUtils() {
    }

    /**
     * The colour the text names, or the fallback when it is empty or not a colour.
     */
    public static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static int getThemeColor(ShopGroupType type) {
        return ShopGroupColors.getThemeColor(type);
    }
}
