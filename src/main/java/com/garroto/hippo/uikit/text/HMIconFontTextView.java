/*
 * TextView that shows glyphs from the `iconfont.ttf` asset, centred and without extra font
 * padding. The typeface is loaded once into a static field and shared by every instance.
 * `setTextColor(String)` adds a setter that takes the colour as text.
 */
package com.garroto.hippo.uikit.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 图标字体文字：用 assets/iconfont.ttf 显示图标字符，居中。
 */
public class HMIconFontTextView extends TextView {

    public static final String ICON_FONT = "iconfont.ttf";
    private static Typeface iconTypeface;

    public HMIconFontTextView(Context context) {
        this(context, null);
    }

    public HMIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getIconTypeface(context));
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    /** The glyph colour as text (#RRGGBB or #AARRGGBB); an empty or unreadable colour keeps the current one. */
    public void setTextColor(String color) {
        if (color == null || color.isEmpty()) {
            return;
        }
        try {
            // `Color.parseColor` also accepts the colour names it knows and throws
            // IllegalArgumentException for anything else, which is caught here.
            setTextColor(android.graphics.Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // keeps the current colour
        }
    }

    public static Typeface getIconTypeface(Context context) {
        // If loading fails, the default typeface is cached instead, so the asset is not tried
        // again while the class stays loaded.
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
            } catch (RuntimeException e) {
                iconTypeface = Typeface.DEFAULT;
            }
        }
        return iconTypeface;
    }
}
