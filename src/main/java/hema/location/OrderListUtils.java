package hema.location;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.common.ui.refresh.HMSwipeRefreshLayout;

/** Set-up shared by the order list pages. */
public final class OrderListUtils {
    private OrderListUtils() {
    }

    /** Pull to refresh on, load more off: the list loads its next page itself when scrolled near the end. */
    public static void initRefreshLayout(HMSwipeRefreshLayout refreshLayout, Context context) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.enablePullRefresh(true);
        refreshLayout.enableLoadMore(false);
    }

    public static void scrollToTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
