package com.garroto.hippo.growth;

import android.view.View;

/**
 * What addFloatingView hands back for a view it took: the view and the config it shows with.
 */
public interface FloatingViewHandle {

    View getView();

    GrowthConfig getConfig();
}
