package com.garroto.hippo.category.container;

import android.view.View;

import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;
import com.garroto.hippo.uikit.HotWordSwitcherView;

/**
 * The category info page's header actions.
 */
public interface CategoryContainerListener {
    void onBackClick(View v);

    void onSearchClick(View view, HotWordSwitcherView.HotWordBean hotWordBean);

    /**
     * The cart needs a signed-in user.
     */
    void onLoginClick(View view);

    void onTitleSelected(int position, KTitleClassifyItem item);
}
