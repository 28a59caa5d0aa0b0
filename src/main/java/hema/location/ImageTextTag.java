/*
 * Lays out a horizontal row of an icon view, hidden until it gets an icon url, and an 11dp text,
 * with 2dp side padding on a background with 2dp corners. Each colour setter rebuilds the
 * background through updateBackground. Both gradient colours set give a left-to-right gradient;
 * otherwise the shape colour fills it, with #00FFFFFF, a fully transparent white, passed as the
 * fallback. The margins are only stored and read back; the tag does not apply them itself, so
 * whoever lays out the tags has to use them.
 */
package hema.location;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A guarantee tag: an optional icon and a word on a gradient (or plain shape colour) background,
 * spaced from its neighbours by its margins.
 */
public class ImageTextTag extends LinearLayout {
    /**
     * This value is the width and height the icon view is laid out at.
     */
    private final int iconSize;
    private final TUrlImageView iconView;
    private final TextView textView;
    private String startGradientColor;
    private String endGradientColor;
    private String shapeColor;
    /**
     * The 3dp default on each side is converted to px once, when the tag is created.
     */
    private int leftMargin = DensityUtils.dp2px(3);
    private int rightMargin = DensityUtils.dp2px(3);

    public ImageTextTag(Context context, int iconSize) {
        super(context);
        this.iconSize = iconSize;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new TUrlImageView(context);
        // GONE keeps a text-only tag from reserving space for the icon until setIconUrl gets a
        // non-empty url.
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(Color.parseColor("#333333"));
        addView(textView);
        int padding = DensityUtils.dp2px(2);
        setPadding(padding, 0, padding, 0);
        // All colours are still null at this point, so the first background is the fallback solid
        // shape.
        updateBackground();
    }

    public void setLeftMargin(int margin) {
        leftMargin = margin;
    }

    public void setRightMargin(int margin) {
        rightMargin = margin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setStartGradientColor(String color) {
        startGradientColor = color;
        updateBackground();
    }

    public void setEndGradientColor(String color) {
        endGradientColor = color;
        updateBackground();
    }

    public void setShapeColor(String color) {
        shapeColor = color;
        updateBackground();
    }

    public void setTextColor(String color) {
        // The fallback #333333 matches the colour set in the constructor.
        textView.setTextColor(ColorUtils.parseColor(color, "#333333"));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIconUrl(String url) {
        // A null or empty url hides the icon, so the text moves to the start, but the url is still
        // handed to the view.
        iconView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        iconView.setImageUrl(url);
    }

    private void updateBackground() {
        GradientDrawable shape;
        // Both ends must be non-empty. If only one is set, the shape colour is used and the lone
        // gradient colour has no effect.
        if (!TextUtils.isEmpty(startGradientColor) && !TextUtils.isEmpty(endGradientColor)) {
            shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    ColorUtils.parseColor(startGradientColor, "#00FFFFFF"), ColorUtils.parseColor(endGradientColor, "#00FFFFFF")});
        } else {
            shape = new GradientDrawable();
            shape.setColor(ColorUtils.parseColor(shapeColor, "#00FFFFFF"));
        }
        // A new drawable is built on each call, so the corner radius has to be set again every
        // time.
        shape.setCornerRadius(DensityUtils.dp2px(2));
        setBackground(shape);
    }
}
