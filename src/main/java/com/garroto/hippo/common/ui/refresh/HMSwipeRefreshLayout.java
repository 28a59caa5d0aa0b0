/*
 * Extends the base swipe layout with switch methods that forward to it. It remembers the header
 * that was set so its height can be read, and adds a footer, made on first request, whose state
 * follows setLoadMore.
 */
package com.garroto.hippo.common.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

/**
 * 应用的下拉刷新布局：下拉刷新、上推加载更多各自可开关，底部有加载更多的提示条。
 */
public class HMSwipeRefreshLayout extends TBSwipeRefreshLayout {

    private TBRefreshHeader headerView;
    private TBLoadMoreFooter loadMoreFooter;
    private boolean secondFloorEnabled;

    public HMSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HMSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 下拉刷新开关 */
    public void a(boolean enabled) {
        enablePullRefresh(enabled);
    }

    /** 上推加载更多开关 */
    @Override
    public void b(boolean enabled) {
        enableLoadMore(enabled);
    }

    /** 下拉进二楼开关（此布局没有二楼，只记下） */
    public void c(boolean enabled) {
        secondFloorEnabled = enabled;
    }

    /** 是否正在刷新 */
    public boolean e() {
        return isRefreshing();
    }

    @Override
    public void setHeaderView(TBRefreshHeader header) {
        super.setHeaderView(header);
        // Kept so getHeaderViewHeight can read it; the height is 0 until a header is set, and also
        // until that header has been laid out.
        this.headerView = header;
    }

    public int getHeaderViewHeight() {
        return headerView == null ? 0 : headerView.getHeight();
    }

    /** 底部加载更多的提示条，第一次取时放到布局底部 */
    public TBLoadMoreFooter getLoadMoreFooter() {
        // The footer is made once; later calls return the same footer, so it is never added twice.
        if (loadMoreFooter == null) {
            loadMoreFooter = new TBLoadMoreFooter(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = android.view.Gravity.BOTTOM;
            // Index 0 puts the footer first among the children, so it is drawn before, and
            // beneath, the rest.
            addView(loadMoreFooter, 0, lp);
        }
        return loadMoreFooter;
    }

    @Override
    public void setLoadMore(boolean loadingMore) {
        super.setLoadMore(loadingMore);
        // Until getLoadMoreFooter is first called there is no footer, and only the base layout's
        // state changes.
        if (loadMoreFooter != null) {
            loadMoreFooter.changeToState(loadingMore ? TBLoadMoreFooter.LoadMoreState.LOADING : TBLoadMoreFooter.LoadMoreState.NONE);
        }
    }
}
