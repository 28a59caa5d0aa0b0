package com.garroto.hippo.category.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

/**
 * The goods list's pull layout: pulling past the top or the bottom switches to the previous or
 * next category.
 */
public class GoodsSwipeRefreshLayout extends TBSwipeRefreshLayout {
    private int pullDistance;
    private int pushDistance;

    public GoodsSwipeRefreshLayout(Context context) {
        super(context);
    }

    public GoodsSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pull down (to the previous category) on or off.
     */
    public void a(boolean enabled) {
        enablePullRefresh(enabled);
    }

    /**
     * How far the list must be pulled down before it switches.
     */
    public void setPullDistance(int distance) {
        pullDistance = distance;
    }

    /**
     * How far the list must be pushed up before it switches.
     */
    public void setPushDistance(int distance) {
        pushDistance = distance;
    }
}
