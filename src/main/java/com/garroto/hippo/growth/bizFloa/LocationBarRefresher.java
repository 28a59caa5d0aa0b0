package com.garroto.hippo.growth.bizFloa;

import android.app.Activity;

/**
 * After the address changes, the bottom bar of the page in front is asked for again (its content
 * depends on the shops).
 */
public class LocationBarRefresher {

    private static final LocationBarRefresher instance = new LocationBarRefresher();

    private BottomFloatContract bars;

    public static LocationBarRefresher getInstance() {
        return instance;
    }

    /** The bottom bars to refresh. */
    public void bind(BottomFloatContract bars) {
        this.bars = bars;
    }

    public void refresh(Activity activity) {
        if (bars != null && bars.canShow()) {
            bars.showBar(activity);
        }
    }
}
