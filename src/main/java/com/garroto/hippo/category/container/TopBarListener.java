package com.garroto.hippo.category.container;

import android.view.View;

import com.garroto.hippo.uikit.HotWordSwitcherView;

/**
 * Clicks of a scene page's top bar.
 */
public interface TopBarListener {
    void onBackClick(View v);

    void onSearchClick(View v, HotWordSwitcherView.HotWordBean hotWord);
}
