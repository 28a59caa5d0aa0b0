package com.garroto.hippo.category.utils;

import android.view.View;

/**
 * Common set-up of the category goods lists.
 */
public final class RecyclerViewHelper {
    private RecyclerViewHelper() {
    }

    /**
     * The list's own pull and push handles the edges, so the platform's over-scroll glow is off.
     */
    public static void init(View recyclerView) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
