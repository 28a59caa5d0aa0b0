package com.garroto.hippo.category.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

/**
 * The goods list's pull layout: pulling past the top or the bottom switches to the previous or
 * next category.
 */
public class GoodsSwipeRefreshLayout extends TBSwipeRefreshLayout {
    public GoodsSwipeRefreshLayout(Context context) {
        super(context);
    }

    public GoodsSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
