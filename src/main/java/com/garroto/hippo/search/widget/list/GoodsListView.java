/*
 * Sets itself up as a vertical RecyclerView whose adapter puts a HeaderLayout above the goods
 * rows. Callers push results through showResult, addPendingItems and the want-buy methods, and
 * each picks a footer through setFooter, which records it and passes it to the adapter. setLoading
 * shows the loading footer without overwriting the recorded state, so turning loading off brings
 * back the last footer. A scroll listener forwards the list's vertical offset, and the footer's
 * expand tap reaches OnExpendMoreListener.
 */
package com.garroto.hippo.search.widget.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.search.model.SearchServiceItem;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.widget.HeaderLayout;

import hema.location.SearchParams;

import java.util.List;

/**
 * The results' goods list (rows by GoodsListAdapter under a HeaderLayout). It reports its scroll
 * offset as it scrolls, and a tap on its "more" footer.
 */
public class GoodsListView extends RecyclerView {

    public interface OnExpendMoreListener {
        void onExpendMore();
    }

    private final HeaderLayout headerLayout;
    private final GoodsListAdapter adapter;
    private SearchParams searchParams;
    private OnCustomScrollListener scrollListener;
    private OnExpendMoreListener expendMoreListener;
    /**
     * The last footer chosen by setFooter or clearItems; setLoading(false) restores it.
     */
    private int footerState = GoodsListAdapter.FOOTER_NONE;
    private JSONObject collocationReqContext;
    private boolean collocationCardEnabled;

    public GoodsListView(Context context) {
        this(context, null);
    }

    public GoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        headerLayout = new HeaderLayout(context);
        // The listener is read at tap time, so it can be set after construction.
        adapter = new GoodsListAdapter(headerLayout, () -> {
            if (expendMoreListener != null) {
                expendMoreListener.onExpendMore();
            }
        });
        setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener == null) {
                    return;
                }
                // Offset from the top in the layout manager's scroll units, sent after every
                // scroll while a listener is set.
                int offset = computeVerticalScrollOffset();
                scrollListener.onScrolled(offset);
                // Top reached while moving up: offset 0 together with a negative dy.
                if (offset == 0 && dy < 0) {
                    scrollListener.onScrollToTop();
                }
            }
        });
    }

    public void bindSearchParams(SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    public void setHeaderCallback(HeaderLayout.HeaderCallback callback) {
        headerLayout.setCallback(callback);
    }

    public void setOnCustomScrollListener(OnCustomScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnExpendMoreListener(OnExpendMoreListener listener) {
        expendMoreListener = listener;
    }

    /** What a coupon or activity page's "guess you like" asks with (GuessManager). */
    public void setCollocationReqContext(JSONObject context) {
        collocationReqContext = context;
    }

    public JSONObject getCollocationReqContext() {
        // The context is handed out only while the collocation card is enabled; otherwise null,
        // whatever was set.
        return collocationCardEnabled ? collocationReqContext : null;
    }

    public void setEnableCollocationCard(boolean enabled) {
        collocationCardEnabled = enabled;
    }

    public GoodsListAdapter getListAdapter() {
        return adapter;
    }

    /** The list can't scroll further down. */
    public boolean isNearBottom() {
        // Also true when the rows fit on screen and nothing scrolls.
        return !canScrollVertically(1);
    }

    public boolean isShowingRecommend() {
        return adapter.isShowingWantBuy();
    }

    public void addPendingItems(List<SearchServiceItem> items, boolean loadingFirst) {
        adapter.appendData(items);
        // loadingFirst true leaves the tappable expand footer; false ends the list.
        setFooter(loadingFirst ? GoodsListAdapter.FOOTER_EXPAND : GoodsListAdapter.FOOTER_END);
    }

    public void setWantBuyList(List<SearchServiceItem> items, boolean hasMore) {
        // Replaces the recommendations; hasMore shows the loading footer, else the end footer.
        adapter.setWantBuy(items, false);
        setFooter(hasMore ? GoodsListAdapter.FOOTER_LOADING : GoodsListAdapter.FOOTER_END);
    }

    public void appendWantBuyList(List<SearchServiceItem> items, boolean hasMore) {
        // Adds to the recommendations already held; a null list hides the section.
        adapter.setWantBuy(items, true);
        setFooter(hasMore ? GoodsListAdapter.FOOTER_LOADING : GoodsListAdapter.FOOTER_END);
    }

    /** A page of results arrived: its head, and a footer for more (or the end). */
    public void showResult(SearchModel model, boolean firstPage, SearchWord typed) {
        if (firstPage) {
            // The header is bound only for the first page, together with the typed word.
            headerLayout.bind(model, typed);
        }
        // More pages give the expand footer; otherwise the end footer when goods already held plus
        // this page's items exceed zero, else no footer, e.g. no more pages with 0 held and 0 new
        // items shows none.
        setFooter(model.hasMore ? GoodsListAdapter.FOOTER_EXPAND
                : adapter.getGoodsCount() + model.itemList.size() > 0 ? GoodsListAdapter.FOOTER_END
                : GoodsListAdapter.FOOTER_NONE);
    }

    public void showError(String message) {
        // With no goods shown the error goes into the header and the footer hides; with goods the
        // footer returns to the tappable expand state.
        if (adapter.getGoodsCount() == 0) {
            headerLayout.showError(message);
            setFooter(GoodsListAdapter.FOOTER_NONE);
        } else {
            setFooter(GoodsListAdapter.FOOTER_EXPAND);
        }
    }

    public void clearItems() {
        adapter.clear();
        // The adapter's clear already hides its footer; this keeps the recorded state in step so
        // setLoading(false) won't bring back an old footer.
        footerState = GoodsListAdapter.FOOTER_NONE;
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    /** The head of a page; none clears it while a search is under way. */
    public void setHeaderData(SearchModel model, boolean firstPage) {
        // Binds the header with no typed word on every call.
        headerLayout.bind(model, null);
    }

    public void setLoading(boolean loading) {
        // Loading changes only the adapter's footer; footerState stays, so false restores it.
        adapter.setFooterState(loading ? GoodsListAdapter.FOOTER_LOADING : footerState);
    }

    public void resetFooter() {
        setFooter(GoodsListAdapter.FOOTER_NONE);
    }

    /** A new search of the same word (filters, sort): the rows go, the head waits for the answer. */
    public void prepareReload() {
        clearItems();
        // Rows, footer and header are reset before the new answer, and the list goes back to
        // position 0.
        headerLayout.bind(null, null);
        scrollToTop();
    }

    public boolean isTextStyle() {
        return adapter.isTextStyle();
    }

    public void setTextStyle(boolean textStyle) {
        adapter.setTextStyle(textStyle);
    }

    private void setFooter(int state) {
        // Besides clearItems, the one place that records a footer state, keeping footerState and
        // the adapter in step.
        footerState = state;
        adapter.setFooterState(state);
    }
}
