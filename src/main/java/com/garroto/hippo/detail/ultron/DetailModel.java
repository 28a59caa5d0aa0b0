package com.garroto.hippo.detail.ultron;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.UltronTradeContainer;
import com.garroto.hippo.TradeDataManager;
import com.garroto.hippo.detail.ultron.request.mtop.MtopWdkDetailOpenserviceRequest;

import hema.location.ComponentCallback;
import hema.location.DebugUtils;
import hema.location.DetailData;
import hema.location.DetailDataController;
import hema.location.DetailDataHolder;
import hema.location.MtopRequestBuilder2;
import hema.location.SkuInfo;
import hema.location.UltronData;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The item detail page's data: the trade container that holds the page's Ultron components, plus
 * the item read from the answer's global data. loadData asks the server for the item the page was
 * opened with; DetailDataController parses the answer back into this model.
 */
public class DetailModel extends UltronTradeContainer {
    private final BaseUltronFragment view;
    private DetailDataHolder.DetailInfo detailInfo;
    private DetailData detailData;
    private SkuInfo skuInfo;
    private com.garroto.hippo.detail.ultron.dialog.promotions.PromotionsDialog topPromotion;
    private final PageData pageData = new PageData();
    /** The detail request in flight, held until its answer comes (and cancelled with the page). */
    private hema.location.MtopRequest3 detailRequest;

    public DetailModel(BaseUltronFragment fragment, String bizName) {
        super(fragment, bizName);
        this.view = fragment;
        // The page's holders find the page through their view engine.
        getComponentView().getViewEngine().a(UltronContext.class, fragment);
    }

    /** The page that shows this model, told when a load ends. */
    public BaseUltronFragment getView() {
        return view;
    }

    public DetailDataHolder.DetailInfo getDetailInfo() {
        if (detailInfo == null) {
            detailInfo = DetailDataHolder.from(activity == null ? null : activity.getIntent());
            DebugUtils.setPreviewMode(activity != null && activity.getIntent() != null
                    && activity.getIntent().getData() != null
                    && "true".equals(activity.getIntent().getData().getQueryParameter("preview")));
        }
        return detailInfo;
    }

    /** Asks the server for the item's page; clean starts from an empty page, notify shows the load. */
    public void loadData(boolean clean, boolean notify) {
        DetailDataHolder.DetailInfo info = getDetailInfo();
        if (notify) {
            view.onLoadStart(!clean);
        }
        MtopWdkDetailOpenserviceRequest request = new MtopWdkDetailOpenserviceRequest();
        request.setItemId(info.itemId);
        request.setShopIds(TextUtils.isEmpty(info.localShopIds) ? info.shopId : info.localShopIds);
        request.setExtParams(info.extraParams);
        detailRequest = MtopRequestBuilder2.create(request, new DetailDataController(info, this, new DebugUtils.DetailCallback() {
            @Override
            public void onSuccess(boolean isCache) {
            }

            @Override
            public void onFailure(boolean isCache) {
                view.onLoadResult(false, null);
            }

            @Override
            public void onParseError(MtopResponse response) {
                view.onLoadResult(false, response.getRetCode());
            }
        })).setRequestContext(request).execute();
    }

    /** Parses the answer into components; the callback hears the data context, then the end of the rebuild. */
    public boolean parse(JSONObject json, final ComponentCallback callback) {
        return handleResponseData(json, new ComponentCallback() {
            @Override
            public void onParsed(com.taobao.android.ultron.datamodel.imp.a_2 context) {
                callback.onParsed(context);
            }

            @Override
            public void onRebuildStart() {
                // The item's data, which the header and footer holders read as they are drawn, is set first.
                callback.onSuccess();
            }

            @Override
            public void onRebuildEnd() {
                view.onLoadResult(true, null);
            }
        });
    }

    public void setGlobalData(DetailData data) {
        this.detailData = data;
        this.skuInfo = data == null ? null : new SkuInfo(getDataContext() == null ? null
                : ((com.taobao.android.ultron.datamodel.imp.a_2) getDataContext()).b());
        if (skuInfo != null && skuInfo.shopId == 0) {
            skuInfo.shopId = data.shopId;
        }
    }

    /** The promotions list the page showed last (PromotionAction), updated when the page reloads. */
    public com.garroto.hippo.detail.ultron.dialog.promotions.PromotionsDialog getTopPromotion() {
        return topPromotion;
    }

    public void setTopPromotion(com.garroto.hippo.detail.ultron.dialog.promotions.PromotionsDialog dialog) {
        this.topPromotion = dialog;
    }

    public DetailData getDetailData() {
        return detailData;
    }

    /** The item shown; the same as getDetailData. */
    public DetailData getDetailModel() {
        return detailData;
    }

    /** The data manager whose data source holds the page's components. */
    public hema.location.DataManager2 getDataEngine() {
        return getTradeDataManager();
    }

    /** The view engine that draws the page's components. */
    public hema.location.ViewEngine getViewEngine() {
        return getComponentView().getViewEngine();
    }

    /** The item shown; the same as getDetailData. */
    public DetailData getItemInfo() {
        return detailData;
    }

    public DetailData getUltronData() {
        return detailData;
    }

    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    /** The data manager whose data source holds the page's components. */
    public TradeDataManager getUltronInstance() {
        return getTradeDataManager();
    }

    public PageData getPageData() {
        return pageData;
    }

    /** Writes fields into the page's global data and draws the page again. */
    public void updateData(JSONObject fields) {
        if (fields == null || getDataContext() == null) {
            return;
        }
        ((com.taobao.android.ultron.datamodel.imp.a_2) getDataContext()).b().putAll(fields);
        if (detailData != null) {
            detailData.fill(fields);
        }
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MtopRequestBuilder2.cancel(detailRequest);
        detailRequest = null;
    }

    /** Loads the page again without clearing what it shows. */
    public void refresh() {
        loadData(false, false);
    }

    /** A user action on the page: a later resume reloads it. */
    public void onUserAction() {
        if (detailData != null) {
            detailData.refreshState.needRefresh = true;
        }
    }

    public void onDataBound() {
        if (detailData != null) {
            detailData.refreshState.needRefresh = false;
        }
    }

    /** The page's components as the last answer gave them, found by key. */
    public static class PageData {
        public final ComponentHolder componentHolder = new ComponentHolder();
    }

    public static class ComponentHolder {
        private final List<IDMComponent> components = new ArrayList<>();

        public void setComponents(List<IDMComponent> list) {
            components.clear();
            if (list != null) {
                components.addAll(list);
            }
        }

        public List<IDMComponent> getComponents() {
            return components;
        }

        public IDMComponent find(String key) {
            for (IDMComponent component : components) {
                if (component != null && key != null && (key.equals(component.getKey()) || key.equals(component.getTag()))) {
                    return component;
                }
            }
            return null;
        }
    }
}
