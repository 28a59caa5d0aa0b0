package com.garroto.hippo.homepage2.manager;

import android.view.View;
import android.view.ViewGroup;

import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.quadaren.txd.retail.R;

/**
 * The page content shown natively, and the overlay layer above the list that belongs to it.
 * Resetting (an H5 takeover) drops both.
 */
public class ContentManager {
    private final HomeContext homeContext;
    private ViewGroup overlay;
    private HomeResultModel model;

    public ContentManager(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void bindView(View contentView) {
        overlay = contentView.findViewById(R.id.home_page_native_overlay_container);
    }

    public void setModel(HomeResultModel model) {
        this.model = model;
    }


    public void reset() {
        model = null;
        if (overlay != null) {
            overlay.removeAllViews();
        }
    }
}
