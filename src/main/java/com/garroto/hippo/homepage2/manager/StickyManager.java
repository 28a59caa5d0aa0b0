/*
 * Rebuilds the sticky bar on each successful load: it clears the container, shows the title of the
 * first scene whose raw JSON has "sticky" true, and hides the bar when no scene does. Gray mode is
 * applied to the container as a whole.
 */
package com.garroto.hippo.homepage2.manager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.model.HomeScene;
import com.quadaren.txd.retail.R;

import hema.location.GrayModeHelper;

/**
 * The bar that sticks above the list: the title of the page's scene marked "sticky". Without top
 * tabs or such a scene it is hidden.
 */
public class StickyManager {
    private final HomeContext homeContext;
    private ViewGroup stickyContainer;

    public StickyManager(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void bindView(View contentView) {
        stickyContainer = contentView.findViewById(R.id.home_page_sticky_container);
    }

    public void onDataLoaded(HomeResultModel data, String error, boolean hasScene, boolean fromCache) {
        // Before bindView, or on an error, the bar keeps what it showed last.
        if (stickyContainer == null || !TextUtils.isEmpty(error)) {
            return;
        }
        stickyContainer.removeAllViews();
        HomeScene sticky = null;
        if (data != null) {
            // Only the first marked scene is used and later ones are ignored; a scene without raw
            // JSON never counts, and a null page hides the bar.
            for (HomeScene scene : data.scenes) {
                if (scene.raw != null && scene.raw.getBooleanValue("sticky")) {
                    sticky = scene;
                    break;
                }
            }
        }
        if (sticky == null) {
            stickyContainer.setVisibility(View.GONE);
            return;
        }
        TextView title = new TextView(stickyContainer.getContext());
        title.setText(sticky.title);
        stickyContainer.addView(title);
        stickyContainer.setVisibility(View.VISIBLE);
    }

    public void setGrayMode(boolean gray) {
        if (gray) {
            GrayModeHelper.applyGray(stickyContainer);
        } else {
            GrayModeHelper.clearGray(stickyContainer);
        }
    }
}
