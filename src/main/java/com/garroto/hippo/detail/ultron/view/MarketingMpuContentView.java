/*
 * Stacks a MarketingBarView above a RecyclerView of cards, whose CardSwitchingAdapter the page
 * reaches through getAdapter. bindData registers CombinationMpuContentView's CardsPanel over this
 * adapter with CombinationUtils and fills the adapter with the cards read by
 * CombinationMpuContentView.readCards. It then passes the module's raw items to the first-page
 * callback. destroy reverses the registration and clears both the callback and the cards.
 */
package com.garroto.hippo.detail.ultron.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.ultron.adapter.CardSwitchingAdapter;
import com.garroto.hippo.detail.ultron.viewholder.module.MpuTabModule;

import hema.location.CombinationUtils;
import hema.location.DetailData;

/**
 * The promotion-led content of the MPU tab: the promotion's marketing bar over its item cards; hands
 * the first page of items to its callback, and scrolls to an item on request.
 */
public class MarketingMpuContentView extends LinearLayout {
    private final MarketingBarView marketingBar;
    private final RecyclerView list;
    /**
     * Kept as a field so scrollToItemId can call scrollToPositionWithOffset.
     */
    private final LinearLayoutManager layoutManager;
    private final CardSwitchingAdapter adapter = new CardSwitchingAdapter();
    private FirstPageLoadedCallback callback;

    /** Hears the first page of the promotion's items (their raw data). */
    public interface FirstPageLoadedCallback {
        void onFirstPageLoaded(com.alibaba.fastjson.JSONArray rawItemData);
    }

    public MarketingMpuContentView(Context context) {
        this(context, null);
    }

    public MarketingMpuContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        marketingBar = new MarketingBarView(context);
        addView(marketingBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnFirstPageLoadedCallback(FirstPageLoadedCallback callback) {
        this.callback = callback;
    }

    public void bindData(MpuTabModule module, DetailData item, Activity activity) {
        CombinationUtils.register(getContext(), new CombinationMpuContentView.CardsPanel(getContext(), adapter));
        adapter.setItems(CombinationMpuContentView.readCards(module == null ? null : module.items));
        // Fires on the raw items array, not on the cards read from it, so an array of only null
        // entries still reaches the callback.
        if (callback != null && module != null && module.items != null && !module.items.isEmpty()) {
            callback.onFirstPageLoaded(module.items);
        }
    }

    public CardSwitchingAdapter getAdapter() {
        return adapter;
    }

    public MarketingBarView getMarketingBarView() {
        return marketingBar;
    }

    /** Scrolls the item's card to the top, below offset pixels (the tool bar). */
    public void scrollToItemId(long itemId, int offset) {
        // Linear search in which only the first card with the id scrolls, placed offset pixels
        // below the list's top; for example, offset 120 leaves room for a 120px bar. No match
        // leaves the list as it is.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getItemId() == itemId) {
                layoutManager.scrollToPositionWithOffset(i, offset);
                return;
            }
        }
    }

    /**
     * Unregisters by the same page context used in bindData.
     */
    public void destroy() {
        CombinationUtils.unregister(getContext());
        callback = null;
        adapter.setItems(null);
    }
}
