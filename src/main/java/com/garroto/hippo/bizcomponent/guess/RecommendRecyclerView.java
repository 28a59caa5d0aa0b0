/*
 * Shows a recommendation feed as a list of card titles. loadData asks page 1 of the recommend
 * service through DataRequester, passing the business code, shop, trigger items, user and page
 * size. The answer's feedsCards become FeedsCardItem rows in items, which CardAdapter renders
 * under an optional header row. Each load tells the render callback when it starts and when it
 * succeeds or fails. Attaching to a window triggers the first load when auto-load is on and no
 * page has loaded yet, and destroy stops late answers from touching the list or the callback.
 */
package com.garroto.hippo.bizcomponent.guess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.bizcomponent.guess.bean.FeedsCardItem;
import com.garroto.hippo.category.utils.ShopUtils;

import hema.location.DataCallback;
import hema.location.DataRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A "you may also like" list under a page: it asks the recommend feeds of its business code
 * (mtop.wdk.fc.recommend.feeds.commondservice, page by page, for its shop and trigger items) and
 * shows each card's title; the render callback hears each page's start, cards and failure.
 */
public class RecommendRecyclerView extends RecyclerView {
    private String bizCode;
    private boolean enableLoadMore;
    private boolean autoLoad = true;
    /**
     * Sent as the pageSize parameter of every request; it is 16 unless set.
     */
    private int pageSize = 16;
    private boolean showHeader;
    private RenderDataCallback renderDataCallback;
    private View nestedScrollParent;
    private String shopId;
    private String triggerItemIds;
    private String triggerShopId;
    private String headerLeftText;
    private boolean enableUpdate;
    /**
     * Holds the cards of every loaded page in order: page 1 replaces the contents and later pages
     * append to them.
     */
    private final List<BizData> items = new ArrayList<>();
    /**
     * The last page that loaded successfully, or 0 until then. It changes only in the success
     * callback, so a failed first load leaves it at 0 and the next attach retries.
     */
    private int pageIndex;
    /**
     * Set by destroy; the request callbacks check it first and drop their answer when it is set.
     */
    private boolean destroyed;

    /**
     * Hears each page's start, cards and failure. Callers of the list implement one of its two
     * forms (onRequestStart or onLoadStart/onRenderData/onLoadError, or onRenderStart/onRenderSuccess/onRenderError,
     * or onPageChanged/onDataRendered/onRenderError); the list tells all of them.
     */
    public interface RenderDataCallback {
        /**
         * Every method has an empty default, so an implementer overrides only the ones it uses.
         * loadPage calls every method of each group in turn.
         */
        default void onRenderData(int pageIndex, List<? extends BizData> bizDataList) {
        }

        default void onRequestStart(int pageIndex) {
        }

        default void onLoadStart(int pageIndex) {
        }

        /**
         * loadPage calls this and onRenderError with a null response, because its request callback
         * receives only an error string and an API name.
         */
        default void onLoadError(int pageIndex, MtopResponse response) {
        }

        /**
         * loadPage passes the page number as action.
         */
        default void onRenderStart(int action) {
        }

        default void onRenderSuccess(int action, List<? extends BizData> bizDataList) {
        }

        default void onRenderError(int action, MtopResponse response) {
        }

        default void onPageChanged(int pageIndex) {
        }

        default void onDataRendered(int pageIndex, List<? extends BizData> bizDataList) {
        }
    }

    public RecommendRecyclerView(Context context) {
        this(context, null);
    }

    public RecommendRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout manager and adapter are installed at construction, before setShowHeader or a
        // load callback calls getAdapter().
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new CardAdapter());
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** With a header, the first row is the list's title. */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        // The header shifts every card row down by one, so the whole list is refreshed.
        getAdapter().notifyDataSetChanged();
    }

    public void setRenderDataCallback(RenderDataCallback callback) {
        this.renderDataCallback = callback;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /** The shop of the items the recommendations are for. */
    public void setTriggerShopId(String triggerShopId) {
        this.triggerShopId = triggerShopId;
    }

    public void setTriggerItemIds(String triggerItemIds) {
        this.triggerItemIds = triggerItemIds;
    }

    public void setTriggerItemIds(List<String> triggerItemIds) {
        // Joins the ids with commas, so ["11", "12"] becomes "11,12". A null list clears the
        // value, so no trigger items are sent.
        this.triggerItemIds = triggerItemIds == null ? null : String.join(",", triggerItemIds);
    }

    public void setHeaderLeftText(String headerLeftText) {
        this.headerLeftText = headerLeftText;
    }

    public void setEnableUpdate(boolean enableUpdate) {
        this.enableUpdate = enableUpdate;
    }

    /** The list this one scrolls within. */
    public void setNestedScrollParent(View parent) {
        this.nestedScrollParent = parent;
    }

    /** Keeps this list's scroll in step with its parent's: back at its top with it. */
    public void syncWithParent(View parent) {
        // canScrollVertically(-1) is false when the parent is at its top, and only then does this
        // list jump back to its first row.
        if (parent != null && !parent.canScrollVertically(-1)) {
            scrollToPosition(0);
        }
    }

    /** Whether no recommendation is shown. */
    public boolean isDataEmpty() {
        return items.isEmpty();
    }

    /** Loads the first page again. */
    public void loadData() {
        // pageIndex stays 0 until page 1 answers, and page 1 replaces the current items rather
        // than appending to them.
        pageIndex = 0;
        loadPage(1);
    }

    public void reload() {
        loadData();
    }

    /** An auto-loading list asks its first page once it is shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // pageIndex == 0 means no page has loaded yet, so reattaching after a successful load does
        // not ask again.
        if (autoLoad && pageIndex == 0) {
            loadData();
        }
    }

    public void destroy() {
        destroyed = true;
        // Dropping the callback also silences the start notifications of any later loadPage.
        renderDataCallback = null;
    }

    private void loadPage(final int page) {
        if (renderDataCallback != null) {
            renderDataCallback.onRequestStart(page);
            renderDataCallback.onLoadStart(page);
            renderDataCallback.onRenderStart(page);
            renderDataCallback.onPageChanged(page);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("bizType", bizCode);
        // Without an explicit shop id, the current shops from ShopUtils are used.
        data.put("shopIds", shopId != null ? shopId : ShopUtils.getShopIds());
        // Trigger fields are added only when set, so an unset one is left out rather than sent as
        // null.
        if (triggerShopId != null) {
            data.put("triggerShopId", triggerShopId);
        }
        if (triggerItemIds != null) {
            data.put("triggerItemIds", triggerItemIds);
        }
        data.put("userId", HMLogin.getUserId());
        data.put("pageIndex", page);
        data.put("pageSize", pageSize);
        Map<String, Object> params = new HashMap<>();
        params.put("api", "mtop.wdk.fc.recommend.feeds.commondservice");
        params.put("v", "1.0");
        params.put("data", data);
        DataRequester.INSTANCE.request(params, new DataCallback<Map<?, ?>>() {
            @Override
            public void onSuccess(Map<?, ?> answer) {
                if (destroyed) {
                    return;
                }
                List<FeedsCardItem> cards = new ArrayList<>();
                // An answer that is not a JSONObject, or that has no feedsCards, gives an empty
                // card list, which still counts as a loaded page.
                JSONArray feeds = answer instanceof JSONObject ? ((JSONObject) answer).getJSONArray("feedsCards") : null;
                for (int i = 0; feeds != null && i < feeds.size(); i++) {
                    JSONObject card = feeds.getJSONObject(i);
                    // Null entries are skipped, so there may be fewer cards than entries in the
                    // feed.
                    if (card != null) {
                        FeedsCardItem item = new FeedsCardItem();
                        item.cardType = card.getString("cardType");
                        item.bizCode = bizCode;
                        item.jsonData = card;
                        cards.add(item);
                    }
                }
                pageIndex = page;
                // Page 1 replaces the rows and any other page appends to them; for example, 16
                // cards followed by 16 more make 32 rows.
                if (page == 1) {
                    items.clear();
                }
                items.addAll(cards);
                getAdapter().notifyDataSetChanged();
                if (renderDataCallback != null) {
                    renderDataCallback.onRenderData(page, cards);
                    renderDataCallback.onRenderSuccess(page, cards);
                    renderDataCallback.onDataRendered(page, cards);
                }
            }

            @Override
            public void onError(String error, String apiName) {
                // A failure leaves items and pageIndex unchanged.
                if (!destroyed && renderDataCallback != null) {
                    renderDataCallback.onLoadError(page, null);
                    renderDataCallback.onRenderError(page, null);
                }
            }
        });
    }

    /** The title row (when shown), then one row per card: its title. */
    private final class CardAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // With a header, the count is one more than the number of cards, so 16 cards give 17
            // rows.
            return items.size() + (showHeader ? 1 : 0);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header and the cards share one view type, and each row is a plain TextView.
            return new ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            if (showHeader && position == 0) {
                if (headerLeftText != null) {
                    text.setText(headerLeftText);
                } else {
                    text.setText(com.quadaren.txd.retail.R.string.recommend_header);
                }
                return;
            }
            // Under a header, cards start one position later, so position 3 reads items.get(2).
            JSONObject card = items.get(position - (showHeader ? 1 : 0)).getBizData();
            // A card without JSON sets the text to null, which clears whatever a recycled row
            // showed.
            text.setText(card == null ? null : card.getString("title"));
        }
    }
}
