/*
 * Attached to the result list by OrderSearchResultFragment.initList, it reads the fragment's
 * layout manager, hasMore flag and page index through the fragment's static accessors, and asks
 * the fragment's presenter for pageIndex + 1.
 */
package com.garroto.hippo.order.listUltron.search;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;

/* Loads the next page once the list is scrolled near its end */
public class SearchResultScrollListener extends RecyclerView.OnScrollListener {
    public static transient volatile IpChange $ipChange;
    /**
     * Held for the listener's lifetime; every scroll reads its state from this fragment.
     */
    public final OrderSearchResultFragment fragment;

    public SearchResultScrollListener(OrderSearchResultFragment orderSearchResultFragment) {
        this.fragment = orderSearchResultFragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("51239a02", new Object[]{this, recyclerView, new Integer(newState)});
        } else {
            // Scroll state changes are only passed on to the base class.
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b9d7be25", new Object[]{this, recyclerView, new Integer(dx), new Integer(dy)});
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        int lastVisiblePosition = OrderSearchResultFragment.getLayoutManager(this.fragment).findLastVisibleItemPosition();
        int itemCount = OrderSearchResultFragment.getLayoutManager(this.fragment).getItemCount();
        // Nothing is requested once hasMore is false.
        if (OrderSearchResultFragment.canLoadMore(this.fragment)) {
            // With 20 items the threshold is 14, so a last visible position of 14 or more requests
            // the next page. With fewer than 6 items the threshold is negative and any scroll
            // qualifies. The request repeats on each qualifying scroll until a response changes
            // pageIndex or hasMore.
            int loadThreshold = itemCount - 6;
            if (lastVisiblePosition < loadThreshold) {
                return;
            }
            OrderSearchResultFragment.getPresenter(this.fragment).loadPage(OrderSearchResultFragment.getPageIndex(this.fragment) + 1);
        }
    }
}
