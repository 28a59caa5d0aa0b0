/*
 * Converts colour text to ARGB ints with a fallback, lightens colours by blending toward white,
 * switches a TextView's paint between plain fill and fill-plus-stroke to fake bold text, and
 * lowers a colour's alpha byte.
 */
package hema.location;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 颜色处理工具类
 */
public class ColorUtils {
    
    /**
     * 解析颜色字符串为Color值
     */
    public static int parseColor(String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        
        // A missing leading '#' is added, so "ff0000" and "#ff0000" parse alike; any parse failure
        // returns the caller's default.
        String formattedColor = colorStr.startsWith("#") ? colorStr : "#" + colorStr;
        try {
            return Color.parseColor(formattedColor);
        } catch (Throwable t) {
            return defaultColor;
        }
    }
    
    /** The detail page's form: an unparsable or empty colour gives black. */
    public static int parseColor(String colorStr) {
        return parseColor(colorStr, Color.BLACK);
    }

    /** The default given as colour text, e.g. "#00ffffff". */
    public static int parseColor(String colorStr, String defaultColor) {
        // The default text is parsed with no guard, so it must itself be valid colour text.
        return parseColor(colorStr, Color.parseColor(defaultColor));
    }

    /**
     * 将颜色变浅
     */
    public static int lighten(int baseColor) {
        float factor = 0.9f;
        return blendWithWhite(baseColor, factor);
    }
    
    /**
     * 混合白色
     */
    public static int blendWithWhite(int baseColor, float strength) {
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        int alpha = Color.alpha(baseColor);
        
        // Each channel moves the given fraction of the way to 255 and is then truncated; with
        // strength 0.9, a channel of 0 becomes 229, and alpha is kept.
        int newRed = (int) (red + strength * (255 - red));
        int newGreen = (int) (green + strength * (255 - green));
        int newBlue = (int) (blue + strength * (255 - blue));
        
        return Color.argb(alpha, newRed, newGreen, newBlue);
    }
    
    /**
     * 设置文本加粗样式
     */
    public static void setFakeBold(TextView textView, boolean bold) {
        if (bold) {
            // The stroke scales with text size, so 35 px text gets a 1 px stroke; the else branch
            // restores a plain fill with no stroke.
            float strokeWidth = textView.getTextSize() / 35;
            textView.getPaint().setStrokeWidth(strokeWidth);
            textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            textView.getPaint().setStrokeWidth(0);
            textView.getPaint().setStyle(Paint.Style.FILL);
        }
    }
    
    /**
     * 颜色透明度应用
     */
    public static int applyAlpha(int color, float alpha) {
        int alphaComponent = (int) ((1.0f - alpha) * 255);
        // Subtracts from the top byte; for an opaque input and alpha 0.5 the component is 127, so
        // alpha 0xFF becomes 0x80.
        return (color - (alphaComponent << 24));
    }
}
