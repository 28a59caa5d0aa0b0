/*
 * Builds a vertical, centred column of picture, title and dot. bindData fills it for one category
 * using the theme colour of the style set before it, and scaleUp and scaleDown enlarge or restore
 * the picture only.
 */
package com.garroto.hippo.category.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.category.model.StyleAttribute;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;

import hema.location.ImageLoader2;

/**
 * One second-level category of the hot-pot scene's side panel: its picture and title, in the
 * scene's theme colour when selected, with a dot when goods of it are in the cart.
 */
public class ChafingDishSecItemView extends LinearLayout {
    private final ImageView picView;
    private final TextView titleView;
    private final TextView dotView;
    private StyleAttribute style;

    public ChafingDishSecItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        picView = new ImageView(context);
        addView(picView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(12);
        addView(titleView);
        dotView = new TextView(context);
        dotView.setText("•");
        addView(dotView);
    }

    /**
     * Only takes effect at the next bindData call.
     */
    public void setAttribute(StyleAttribute style) {
        this.style = style;
    }

    public void bindData(KClassResourceSecond category, boolean selected, boolean hasSelected) {
        titleView.setText(category.getTitle());
        ImageLoader2.load(category.getPicUrl(), picView, true);
        // Without a style the default theme colour is used.
        int themeColor = style == null ? StyleAttribute.DEFAULT_THEME_COLOR : style.getThemeColorValue();
        // Unselected titles are dark grey and regular; selected ones take the theme colour in
        // bold.
        titleView.setTextColor(selected ? themeColor : 0xFF333333);
        titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        dotView.setTextColor(themeColor);
        // INVISIBLE, not GONE, keeps the dot's space, so the item's height does not change when
        // the dot toggles.
        dotView.setVisibility(hasSelected ? VISIBLE : INVISIBLE);
    }

    public void scaleUp() {
        // Scale is a drawing transform, so the picture grows by 15% around its centre without
        // changing the layout.
        picView.setScaleX(1.15f);
        picView.setScaleY(1.15f);
    }

    public void scaleDown() {
        picView.setScaleX(1f);
        picView.setScaleY(1f);
    }
}
