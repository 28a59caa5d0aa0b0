package com.garroto.hippo.bizcomponent.guess;

import android.content.Context;
import android.util.AttributeSet;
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
 * (mtop.wdk.fc.recommend.feeds.commondservice, page by page) and shows each card's title; the
 * render callback hears each page's start, cards and failure.
 */
public class RecommendRecyclerView extends RecyclerView {
    private String bizCode;
    private boolean enableLoadMore;
    private boolean autoLoad = true;
    private int pageSize = 16;
    private boolean showHeader;
    private RenderDataCallback renderDataCallback;
    private RecyclerView nestedScrollParent;
    private final List<BizData> items = new ArrayList<>();
    private int pageIndex;
    private boolean destroyed;

    public interface RenderDataCallback {
        void onRenderData(int pageIndex, List<? extends BizData> bizDataList);

        void onRequestStart(int pageIndex);

        void onLoadError(int pageIndex, MtopResponse response);
    }

    public RecommendRecyclerView(Context context) {
        this(context, null);
    }

    public RecommendRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        getAdapter().notifyDataSetChanged();
    }

    public void setRenderDataCallback(RenderDataCallback callback) {
        this.renderDataCallback = callback;
    }

    public void setNestedScrollParent(RecyclerView parent) {
        this.nestedScrollParent = parent;
    }

    /** Loads the first page again. */
    public void loadData() {
        pageIndex = 0;
        loadPage(1);
    }

    /** An auto-loading list asks its first page once it is shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoLoad && pageIndex == 0) {
            loadData();
        }
    }

    public void destroy() {
        destroyed = true;
        renderDataCallback = null;
    }

    private void loadPage(final int page) {
        if (renderDataCallback != null) {
            renderDataCallback.onRequestStart(page);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("bizType", bizCode);
        data.put("shopIds", ShopUtils.getShopIds());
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
                JSONArray feeds = answer instanceof JSONObject ? ((JSONObject) answer).getJSONArray("feedsCards") : null;
                for (int i = 0; feeds != null && i < feeds.size(); i++) {
                    JSONObject card = feeds.getJSONObject(i);
                    if (card != null) {
                        FeedsCardItem item = new FeedsCardItem();
                        item.cardType = card.getString("cardType");
                        item.bizCode = bizCode;
                        item.jsonData = card;
                        cards.add(item);
                    }
                }
                pageIndex = page;
                if (page == 1) {
                    items.clear();
                }
                items.addAll(cards);
                getAdapter().notifyDataSetChanged();
                if (renderDataCallback != null) {
                    renderDataCallback.onRenderData(page, cards);
                }
            }

            @Override
            public void onError(String error, String apiName) {
                if (!destroyed && renderDataCallback != null) {
                    renderDataCallback.onLoadError(page, null);
                }
            }
        });
    }

    /** The title row (when shown), then one row per card: its title. */
    private final class CardAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return items.size() + (showHeader ? 1 : 0);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            if (showHeader && position == 0) {
                text.setText(com.quadaren.txd.retail.R.string.recommend_header);
                return;
            }
            JSONObject card = items.get(position - (showHeader ? 1 : 0)).getBizData();
            text.setText(card == null ? null : card.getString("title"));
        }
    }
}
