package com.garroto.hippo.order.listUltron.search;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;

/* Loads the next page once the list is scrolled near its end */
public class SearchResultScrollListener extends RecyclerView.OnScrollListener {
    public static transient volatile IpChange $ipChange;
    public final OrderSearchResultFragment fragment;

    public SearchResultScrollListener(OrderSearchResultFragment orderSearchResultFragment) {
        this.fragment = orderSearchResultFragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("51239a02", new Object[]{this, recyclerView, new Integer(i)});
        } else {
            super.onScrollStateChanged(recyclerView, i);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b9d7be25", new Object[]{this, recyclerView, new Integer(i), new Integer(i2)});
            return;
        }
        super.onScrolled(recyclerView, i, i2);
        // The last visible position is 0-based, while itemCount is the total number of items.
        int findLastVisibleItemPosition = OrderSearchResultFragment.getLayoutManager(this.fragment).findLastVisibleItemPosition();
        int itemCount = OrderSearchResultFragment.getLayoutManager(this.fragment).getItemCount();
        // Once hasMore is false, for example after the final page or a first-page error, scrolling
        // requests nothing.
        if (OrderSearchResultFragment.canLoadMore(this.fragment)) {
            // The next page loads once the last visible item is within six of the end. With 20
            // items, positions 14 to 19 trigger a request for pageIndex + 1.
            int i3 = itemCount - 6;
            if (findLastVisibleItemPosition < i3) {
                return;
            }
            OrderSearchResultFragment.getPresenter(this.fragment).loadPage(OrderSearchResultFragment.getPageIndex(this.fragment) + 1);
        }
    }
}
