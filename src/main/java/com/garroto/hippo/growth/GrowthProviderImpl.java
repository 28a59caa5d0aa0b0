package com.garroto.hippo.growth;

import android.view.View;

import hema.location.OverlayViewManager;

/**
 * The growth module's overlay service: every view other parts hand in goes through the overlay
 * manager's queue for its page.
 */
public class GrowthProviderImpl implements IGrowthProvider {

    @Override
    public void show(View view, GrowthConfig config) {
        OverlayViewManager.getInstance().addFloatingView(view, config);
    }

    @Override
    public void dismiss(View view) {
        OverlayViewManager.getInstance().removeFloatingView(view);
    }

    @Override
    public void updateShadowLayout(View shadowLayout) {
        if (shadowLayout != null) {
            shadowLayout.requestLayout();
        }
    }
}
