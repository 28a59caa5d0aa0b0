/*
 * Horizontal, vertically centred row that callers fill by calling the add methods in the order the
 * tags should appear. Each call appends one child with its own margins. clear removes every child
 * so the row can be filled again.
 */
package com.garroto.hippo.base.common.ui.tags;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hema.location.BadgeBuilder;
import hema.location.DensityUtils;
import hema.location.ImageTag;
import hema.location.ImageTextTag;

/** One row of tags, left to right: picture labels, text badges, plain words and guarantee tags. */
public class UniversalTagTextView extends LinearLayout {

    public UniversalTagTextView(Context context) {
        this(context, null);
    }

    public UniversalTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void clear() {
        removeAllViews();
    }

    /**
     * Builds LinearLayout params with the given size and left and right margins only; top and
     * bottom margins stay at zero.
     */
    private LayoutParams spaced(int width, int height, int left, int right) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = left;
        params.rightMargin = right;
        return params;
    }

    public void addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // The size is in dp rather than sp, so it does not follow the user's font scale setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        view.setTextColor(Color.parseColor("#333333"));
        // Text gets 3dp on both sides, so two adjacent text items end up 6dp apart.
        addView(view, spaced(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(3), DensityUtils.dp2px(3)));
    }

    /** A picture label, its height its size, moved down by offsetY (up when negative). */
    public void addImageTag(ImageTag tag, int offsetY) {
        // Translation moves only where the tag is drawn, not its layout slot, so the offset leaves
        // the spacing of the other tags unchanged.
        tag.setTranslationY(offsetY);
        addView(tag, spaced(LayoutParams.WRAP_CONTENT, tag.getSize(), 0, DensityUtils.dp2px(3)));
    }

    public void addTextTag(BadgeBuilder badge) {
        View view = badge.createView();
        addView(view, spaced(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, DensityUtils.dp2px(3)));
    }

    public void addImageTextTag(ImageTextTag tag) {
        // Margins come from the tag itself rather than the fixed 3dp used by the other add
        // methods.
        addView(tag, spaced(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, tag.getLeftMargin(), tag.getRightMargin()));
    }
}
