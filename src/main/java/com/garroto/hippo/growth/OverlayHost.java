package com.garroto.hippo.growth;

import android.view.View;

/**
 * Shows and removes overlay views (dialogs); a null config means a centred, cancelable dialog.
 */
public interface OverlayHost {

    void addOverlayView(View view, GrowthConfig config);

    void removeOverlayView(View view);
}
