// Stand-in for the pull-to-refresh layout: a FrameLayout around its content. A downward drag past
// the pull distance (or setRefreshing(true) from code) refreshes: the header goes to REFRESHING and
// the pull listeners' refresh methods run; an upward drag at the end asks the push listeners for more.
// The header shows only while it is pulled or refreshing (state NONE hides it, as the real layout
// keeps it above its top).
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TBSwipeRefreshLayout extends FrameLayout {

    /** Pull listener under its obfuscated name: a() refresh, a(distance) pulled distance. */
    public interface a_2 {
        void a();

        void a(int distance);
    }

    /** Push (load more) listener under its obfuscated name: b() load more, b(distance) pushed distance. */
    public interface b {
        void b();

        void b(int distance);
    }

    public interface PullRefreshListener {
        void onRefresh();

        default void onPullDistance(int distance) {
        }

        default void onPullStatusChanged(int pullStatus) {
        }
    }

    public interface PushLoadMoreListener {
        void onLoadMore();

        default void onPushDistance(int distance) {
        }
    }

    private a_2 pullListener;
    private PullRefreshListener pullRefreshListener;
    private b pushListener;
    private PushLoadMoreListener pushLoadMoreListener;
    private TBRefreshHeader header;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pullEnabled = true;
    private boolean pushEnabled = true;
    private boolean noMoreData;
    private int pullDistance;
    private float downY;

    public TBSwipeRefreshLayout(Context context) {
        super(context);
        pullDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public TBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPullRefreshListener(a_2 listener) {
        this.pullListener = listener;
    }

    public void setOnPullRefreshListener(PullRefreshListener listener) {
        this.pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(b listener) {
        this.pushListener = listener;
    }

    public void setOnPushLoadMoreListener(PushLoadMoreListener listener) {
        this.pushLoadMoreListener = listener;
    }

    public void setHeaderView(TBRefreshHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        if (header != null) {
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            header.setVisibility(GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or ends the refreshing state; the pull listeners are told only by a user's pull. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (header != null) {
            toState(refreshing ? TBRefreshHeader.RefreshState.REFRESHING : TBRefreshHeader.RefreshState.NONE);
        }
    }

    public void setLoadMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setPullDownEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    public void enablePullRefresh(boolean enabled) {
        this.pullEnabled = enabled;
    }

    public void setPullUpEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    public void enableLoadMore(boolean enabled) {
        this.pushEnabled = enabled;
    }

    /** No more data below: an upward drag no longer asks for more. */
    public void b(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void setHeaderAndFooterWidth(int width) {
        if (header != null) {
            header.getLayoutParams().width = width;
            header.requestLayout();
        }
    }

    public void setAppBarScrollToTop(boolean atTop) {
    }

    public void setAppBarScrollToEnd(boolean atEnd) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            View content = getChildAt(getChildCount() - 1);
            boolean atTop = content == null || !content.canScrollVertically(-1);
            boolean atEnd = content == null || !content.canScrollVertically(1);
            return (dy > 0 && atTop && pullEnabled) || (dy < 0 && atEnd && pushEnabled);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        int dy = (int) (event.getY() - downY);
        if (action == MotionEvent.ACTION_MOVE) {
            if (dy > 0 && pullEnabled) {
                if (header != null) {
                    toState(dy >= pullDistance ? TBRefreshHeader.RefreshState.RELEASE_TO_REFRESH
                            : TBRefreshHeader.RefreshState.PULL_TO_REFRESH);
                }
                if (pullListener != null) {
                    pullListener.a(dy);
                }
                if (pullRefreshListener != null) {
                    pullRefreshListener.onPullDistance(dy);
                }
            } else if (dy < 0 && pushEnabled) {
                if (pushListener != null) {
                    pushListener.b(-dy);
                }
                if (pushLoadMoreListener != null) {
                    pushLoadMoreListener.onPushDistance(-dy);
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            if (dy >= pullDistance && pullEnabled && !refreshing) {
                setRefreshing(true);
                if (pullListener != null) {
                    pullListener.a();
                }
                if (pullRefreshListener != null) {
                    pullRefreshListener.onRefresh();
                }
            } else if (dy <= -pullDistance && pushEnabled && !loadingMore && !noMoreData) {
                loadingMore = true;
                if (pushListener != null) {
                    pushListener.b();
                }
                if (pushLoadMoreListener != null) {
                    pushLoadMoreListener.onLoadMore();
                }
            } else if (!refreshing && header != null) {
                toState(TBRefreshHeader.RefreshState.NONE);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void toState(TBRefreshHeader.RefreshState state) {
        header.changeToState(state);
        header.setVisibility(state == TBRefreshHeader.RefreshState.NONE ? GONE : VISIBLE);
    }
}
