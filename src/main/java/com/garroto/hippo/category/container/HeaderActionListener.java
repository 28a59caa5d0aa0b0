package com.garroto.hippo.category.container;

import android.view.View;

/**
 * Clicks of the category header bar's buttons.
 */
public interface HeaderActionListener {
    void onBackClick(View v);

    void onRightActionClick(View v);

    void onCartClick(View v);
}
