package com.garroto.hippo.bizcomponent.guess;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.bizcomponent.guess.bean.BizData;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A "recommended for you" list under another list: it keeps what to recommend for (biz code,
 * shop, the items that trigger recommendations, page size) and tells its callback of each load.
 */
public class RecommendRecyclerView extends RecyclerView {

    /** Hears a load of recommendations (action 1 the first page) start, succeed or fail. */
    public interface RenderDataCallback {
        void onRenderStart(int action);

        void onRenderSuccess(int action, List<? extends BizData> bizDataList);

        void onRenderError(int action, MtopResponse response);
    }

    protected String bizCode;
    protected String shopId;
    protected String triggerItemIds;
    protected String headerLeftText;
    protected boolean showHeader;
    protected boolean enableUpdate;
    protected boolean enableLoadMore;
    protected boolean autoLoad;
    protected int pageSize;
    protected RenderDataCallback renderDataCallback;
    protected View nestedScrollParent;

    public RecommendRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTriggerItemIds(String triggerItemIds) {
        this.triggerItemIds = triggerItemIds;
    }

    public void setHeaderLeftText(String headerLeftText) {
        this.headerLeftText = headerLeftText;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setEnableUpdate(boolean enableUpdate) {
        this.enableUpdate = enableUpdate;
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

    public void setRenderDataCallback(RenderDataCallback renderDataCallback) {
        this.renderDataCallback = renderDataCallback;
    }

    /** The list this one scrolls within. */
    public void setNestedScrollParent(View parent) {
        this.nestedScrollParent = parent;
    }

    /**
     * Starts loading the first page of recommendations. No recommendation service is reachable
     * here, so the load is only announced; the list stays empty and is not attached.
     */
    public void loadData() {
        if (renderDataCallback != null) {
            renderDataCallback.onRenderStart(1);
        }
    }

    /** Keeps this list's scroll in step with its parent's: back at its top with it. */
    public void syncWithParent(View parent) {
        if (parent != null && !parent.canScrollVertically(-1)) {
            scrollToPosition(0);
        }
    }

    /** Whether no recommendation is shown. */
    public boolean isDataEmpty() {
        return getAdapter() == null || getAdapter().getItemCount() == 0;
    }

    public void destroy() {
        renderDataCallback = null;
        setAdapter(null);
    }
}
