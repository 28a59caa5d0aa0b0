/*
 * Builds a badge from text plus three color strings, first normalizing each into an eight-digit
 * #AARRGGBB form, and builds an image label from a URL. Colors that are empty or not plain hex
 * fall back to fixed defaults, and an empty border color borrows the already normalized background
 * color.
 */
package hema.location;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ColorBadgeParser implements BadgeParser {
    /**
     * Anchored at both ends, so find succeeds only when the whole string is an optional # followed
     * by hex digits.
     */
    private static final Pattern hexColorPattern = Pattern.compile("^(#?)([0-9a-fA-F]*)$");

    @Override
    public Badge createBadge(Context context, CharSequence text, String textColor, String borderColor, String bgColor) {
        BadgeBuilder builder = new BadgeBuilder(context);
        builder.setText(text);
        final String defaultTextColor = "#ffffffff";
        final String defaultBorderColor = "#ffFF6200";
        final String defaultBgColor = "#00ffffff";

        textColor = normalizeColor(textColor, defaultTextColor);
        bgColor = normalizeColor(bgColor, defaultBgColor);
        // Uses bgColor after normalization, so an empty border with bg "FF0000" becomes
        // "#ffFF0000".
        borderColor = TextUtils.isEmpty(borderColor) ? bgColor : normalizeColor(borderColor, defaultBorderColor);

        // Each parse is isolated, so a color that Color.parseColor rejects leaves only that one
        // setter uncalled.
        try {
            builder.setTextColor(Color.parseColor(textColor));
        } catch (Exception e) {
            //ignore
        }
        try {
            builder.setBorderColor(Color.parseColor(borderColor));
        } catch (Exception e) {
            //ignore
        }
        try {
            builder.setBgColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            //ignore
        }
        return builder;
    }

    private String normalizeColor(String color, String defaultColor) {
        if (!TextUtils.isEmpty(color)) {
            Matcher matcher = hexColorPattern.matcher(color);
            if (matcher.find()) {
                String headChar = matcher.group(1);
                String digit = matcher.group(2);
                if (!"#".equals(headChar)) {
                    headChar = "#";
                }
                if (digit == null) {
                    digit = "";
                }
                // Pads on the left with f, an opaque alpha: "FF6200" gets two, giving "#ffFF6200",
                // and "#" alone becomes "#ffffffff". Longer input keeps its last eight digits, so
                // "123456789A" becomes "#3456789A".
                int align = 8 - digit.length();

                if (align < 0) {
                    digit = digit.substring(-align, digit.length());
                } else if (align > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < align; ++i) {
                        sb.append("f");
                    }
                    sb.append(digit);
                    digit = sb.toString();
                }
                color = headChar + digit;
            } else {
                color = defaultColor;
            }
        } else {
            color = defaultColor;
        }
        return color;
    }

    @Override
    public Label createLabel(Context context, String url, int parseInt) {
        // Returns null when url is null or empty, so callers get no label rather than an empty
        // image.
        if (!TextUtils.isEmpty(url)) {
            return new ImageTag(context, url, parseInt);
        }
        return null;
    }

}
