package com.garroto.hippo.location.util;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.uikit.toolbar.HMToolbarLayout;

import hema.location.DensityUtils;
import hema.location.DeviceUtils2;

public class ToolbarTextStyler {

    /**
     * Applies style adjustments to the toolbar text and elements.
     *
     * @param toolbarLayout The toolbar layout to be styled.
     * @param addressTitle The address title text view to be styled.
     */
    public static void adjustToolbarText(HMToolbarLayout toolbarLayout, TextView addressTitle) {
        if (toolbarLayout == null || addressTitle == null) {
            return;
        }
        if (addressTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) addressTitle.getLayoutParams();
            // On pads the 12dp margin is divided by the device scale. Example: 36 px with a scale
            // of 1.5 gives 24 px.
            param.rightMargin = (int) (DensityUtils.dp(12) / (DeviceUtils2.isPad() ? DeviceUtils2.getScale() : 1));
            addressTitle.requestLayout();
        }
        // Sizes are set in dip rather than sp, so the user's font scale does not change them.
        addressTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils2.isPad() ? 13 : 14);
        toolbarLayout.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils2.isPad() ? 15 : 20);
    }
}
