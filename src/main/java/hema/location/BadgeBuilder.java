/*
 * Collects a badge's text and colours through chained setters, each returning the builder, and
 * builds a new TextView on every createView call. The defaults are white text, an orange border
 * and a transparent fill, so a badge given only its text shows white letters in an orange frame.
 */
package hema.location;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A text badge: its word in a rounded frame of its border colour, on its background colour. */
public class BadgeBuilder implements Badge {
    private final Context context;
    private CharSequence text;
    private int textColor = Color.WHITE;
    private int borderColor = Color.parseColor("#FF6200");
    private int bgColor = Color.TRANSPARENT;

    public BadgeBuilder(Context context) {
        this.context = context;
    }

    public BadgeBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public BadgeBuilder setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public BadgeBuilder setBorderColor(int color) {
        this.borderColor = color;
        return this;
    }

    public BadgeBuilder setBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    /** The same as setBgColor. */
    public BadgeBuilder setBackgroundColor(int color) {
        return setBgColor(color);
    }

    @Override
    public View createView() {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        // The size is in dip, not sp, so the badge ignores the user's font scale and keeps its
        // fixed height in the tag row.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        view.setGravity(Gravity.CENTER);
        // Padding is horizontal only, so the badge is as tall as one line of text.
        int padding = DensityUtils.dp2px(3);
        view.setPadding(padding, 0, padding, 0);
        // Each view gets its own drawable, so badges built from one builder share no drawable
        // state.
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(bgColor);
        // Half a dp can round to zero pixels on low-density screens, so the stroke is kept at
        // least one pixel wide and the border never vanishes.
        frame.setStroke(Math.max(1, DensityUtils.dp2px(0.5F)), borderColor);
        frame.setCornerRadius(DensityUtils.dp2px(2));
        view.setBackground(frame);
        return view;
    }
}
