package com.garroto.hippo.growth;

import android.view.View;

/**
 * Adds and removes floating views (bars, bubbles) on the current page by their GrowthConfig.
 */
public interface FloatingViewOperator {

    FloatingViewHandle addFloatingView(View view, GrowthConfig config);

    void removeFloatingView(View view);
}
