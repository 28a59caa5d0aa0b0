package com.garroto.hippo.homepage2.manager;

import android.text.TextUtils;
import android.view.View;

import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.quadaren.txd.retail.R;

/**
 * The native page as a whole: shown while the page has native data, hidden while an H5 page
 * takes the home page over.
 */
public class PageManager {
    private final HomeContext homeContext;
    private View nativeView;
    private boolean enabled = true;

    public PageManager(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void bindView(View contentView) {
        nativeView = contentView.findViewById(R.id.home_page_native_container);
    }

    public void onDataLoaded(HomeResultModel data, String error, boolean fromCache) {
        if (TextUtils.isEmpty(error) && data != null) {
            setEnabled(true);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (nativeView != null) {
            nativeView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

}
