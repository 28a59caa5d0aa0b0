package com.garroto.hippo.hybrid;

import android.view.View;

/**
 * A screen that hosts web pages: it lends them its cart tab view (null when it has none), the
 * target of add-to-cart animations.
 */
public interface HybridPageHost {
    View getCartTabView();
}
