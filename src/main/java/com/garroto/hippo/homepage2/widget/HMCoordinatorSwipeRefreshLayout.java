package com.garroto.hippo.homepage2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

/**
 * The home list's pull-to-refresh layout.
 */
public class HMCoordinatorSwipeRefreshLayout extends TBSwipeRefreshLayout {
    public HMCoordinatorSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HMCoordinatorSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pull to refresh on or off.
     */
    public void a(boolean enabled) {
        enablePullRefresh(enabled);
    }

    /**
     * Push to load more on or off.
     */
    public void c(boolean enabled) {
        enableLoadMore(enabled);
    }
}
