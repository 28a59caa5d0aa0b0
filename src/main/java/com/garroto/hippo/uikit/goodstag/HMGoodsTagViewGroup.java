/*
 * Rebuilds a horizontal row of small bordered text tags from a list on each setTags call. A joined
 * tag is flattened into its left and right halves, and each half goes through the same addTag path
 * as a plain tag; colour strings fall back to defaults through parse when empty or unreadable.
 */
package com.garroto.hippo.uikit.goodstag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import hema.location.DensityUtils;

import java.util.List;

/** A row of goods tags: each tag a small bordered text, its icon before it; a joined tag shows its two halves side by side. */
public class HMGoodsTagViewGroup extends LinearLayout {

    /**
     * Used for the tag text size and, plus 2 dp, for the icon size; a change applies only to tags
     * added by the next setTags.
     */
    private int textSizeDp = 10;

    public HMGoodsTagViewGroup(Context context) {
        this(context, null);
    }

    public HMGoodsTagViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Text size of the tags (dp). */
    public void setSize(int sizeDp) {
        this.textSizeDp = sizeDp;
    }

    public void setTags(List<TagModel> tags) {
        // Old tags are cleared first, so each call replaces the row; a null list leaves it empty
        // and null entries are skipped.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (TagModel tag : tags) {
            if (tag == null) {
                continue;
            }
            // A tag with either half set counts as joined: its own title and colours are ignored,
            // and a missing half is dropped by addTag.
            if (tag.left != null || tag.right != null) {
                addTag(tag.left);
                addTag(tag.right);
            } else {
                addTag(tag);
            }
        }
    }

    private void addTag(TagModel tag) {
        if (tag == null) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        view.setText(tag.title);
        view.setTextColor(parse(tag.fontColor, Color.RED));
        int pad = DensityUtils.dp2px(3);
        view.setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(parse(tag.bgColor, Color.TRANSPARENT));
        background.setStroke(1, parse(tag.borderColor, Color.TRANSPARENT));
        background.setCornerRadius(DensityUtils.dp2px(2));
        view.setBackground(background);
        if (tag.drawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so they are set
            // first; with the default size of 10 the icon is 12 dp square. The bounds are written
            // on the tag's own drawable.
            int size = DensityUtils.dp2px(textSizeDp + 2);
            tag.drawable.setBounds(0, 0, size, size);
            view.setCompoundDrawables(tag.drawable, null, null, null);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dp2px(4);
        addView(view, params);
    }

    /**
     * Returns fallback for a null or empty string and for any string Color.parseColor rejects,
     * such as "#12"; "#FF0000" parses.
     */
    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
