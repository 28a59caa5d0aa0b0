/*
 * Builds a scene page's top bar from views passed to the constructor. Back and search clicks go to
 * an optional TopBarListener. An AppBarLayout offset listener records the latest vertical offset,
 * and isTopCollapsed compares that offset with the scroll range. setStyle only stores a style, so
 * refresh must follow to paint the bar and the top layout. release unregisters the offset listener
 * added in the constructor and drops the click listener.
 */
package com.garroto.hippo.category.container;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.category.model.StyleAttribute;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;

/**
 * The top bar of a scene page (hot pot): back, title and search over the scene's top picture,
 * tinted in the scene's theme colour; the top picture collapses as the goods scroll.
 */
public class CategoryTopBar {
    private final View actionBar;
    private final View topLayout;
    private final FrameLayout speaker;
    private final String scene;
    private final TextView titleView;
    private TopBarListener listener;
    private StyleAttribute style;
    private String frontCatIds;
    private JSONObject extras;
    private int verticalOffset;
    /**
     * Kept in a field so release removes the same instance that the constructor added.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetListener;
    private final AppBarLayout appBarLayout;

    public CategoryTopBar(View actionBar, AppBarLayout appBarLayout, View topLayout, FrameLayout speaker, String scene) {
        this.actionBar = actionBar;
        this.appBarLayout = appBarLayout;
        this.topLayout = topLayout;
        this.speaker = speaker;
        this.scene = scene;
        // Looked up once; setTitle writes to it directly, so the action bar layout must contain
        // this view.
        this.titleView = actionBar.findViewById(R.id.category_actionbar_title);
        actionBar.findViewById(R.id.category_actionbar_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick(v);
            }
        });
        actionBar.findViewById(R.id.category_actionbar_search).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSearchClick(v, null);
            }
        });
        // AppBarLayout reports 0 when fully expanded, down to minus the total scroll range when
        // fully collapsed.
        offsetListener = (layout, offset) -> verticalOffset = offset;
        // appBarLayout may be null; then no offset is tracked and isTopCollapsed returns false.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    public void setStyle(StyleAttribute style) {
        this.style = style;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setFrontCatIds(String frontCatIds) {
        this.frontCatIds = frontCatIds;
    }

    /**
     * The page's ext: its "topTips" text is shown in the speaker area.
     */
    public void setExtras(JSONObject extras) {
        this.extras = extras;
        // Null extras or no topTips key give null tips, which leaves the speaker empty and hidden.
        String tips = extras == null ? null : extras.getString("topTips");
        // Cleared first, so repeated calls replace the tip instead of stacking one TextView per
        // call.
        speaker.removeAllViews();
        if (tips != null) {
            TextView tipsView = new TextView(speaker.getContext());
            tipsView.setText(tips);
            speaker.addView(tipsView);
        }
        speaker.setVisibility(tips == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies the theme colour (the default one without a style).
     */
    public void refresh() {
        // Falls back twice: no style gives the default, and a style with an empty or unparsable
        // theme colour also gives it through getThemeColorValue.
        int themeColor = style == null ? StyleAttribute.DEFAULT_THEME_COLOR : style.getThemeColorValue();
        actionBar.setBackgroundColor(themeColor);
        // Without a style the top layout keeps its current background.
        if (style != null) {
            topLayout.setBackgroundColor(style.getBgColorValue());
        }
    }

    public View getView() {
        return actionBar;
    }

    /**
     * True once the top picture has scrolled fully away.
     */
    public boolean isTopCollapsed() {
        // For example, with a range of 300, an offset of -300 gives 300 >= 300, so collapsed,
        // while -120 does not; a range of 0 at offset 0 also counts as collapsed.
        return appBarLayout != null && -verticalOffset >= appBarLayout.getTotalScrollRange();
    }

    public void release() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        // Later clicks reach no listener.
        listener = null;
    }
}
