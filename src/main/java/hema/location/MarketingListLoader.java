/*
 * Loads up to three pages of marketing items for a detail-page tab through a POST search request,
 * and reports each page, an empty result or an error to a single Listener. loadNextPage checks the
 * loading, hasMore and page-cap state, then requestPage builds the request from the location
 * provider, the DetailModel and the MpuTabModule. The response goes through one of two parse
 * paths, depending on HMDXPresenter.isPreGenerateVarsEnabled(). The fields pageIndex, hasMore,
 * loading and generation are shared by both paths, and reset clears them so paging starts again
 * from the first page.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.detail.ultron.request.mtop.MtopWdkSearchItemRequest;
import com.garroto.hippo.detail.ultron.viewholder.module.MpuTabModule;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.log.HMLog;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class MarketingListLoader {
    /**
     * onEmpty also fires when the three-page cap is hit; onLoadError receives the request's
     * isCache flag, or false when parsing a response throws.
     */
    public interface Listener {
        void onItemsLoaded(JSONArray items);

        void onLoadError(boolean isCache);

        void onEmpty();
    }

    /**
     * Held only so that reset can cancel the in-flight request.
     */
    private RequestTask  pendingCall;
    private Listener     listener;
    /**
     * Set before a request starts, which blocks overlapping loadNextPage calls; each outcome path
     * clears it.
     */
    private boolean      loading;
    private boolean      hasMore   = true;
    // Bumped on reset so that responses of earlier requests are dropped.
    private int          generation;
    /**
     * Zero-based index of the next page to request; it advances only after a page that yields at
     * least one item.
     */
    private int          pageIndex;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while a page is in flight or after paging has ended, so repeated scroll
     * triggers are harmless.
     */
    public void loadNextPage(DetailModel data, MpuTabModule module, Activity activity) {
        if (loading || !hasMore) {
            return;
        }
        // Pages 0, 1 and 2 are allowed (at most 45 items at 15 per page); a fourth call ends
        // paging and reports empty.
        if (pageIndex >= 3) {
            hasMore = false;
            if (listener != null) listener.onEmpty();
            return;
        }
        loading = true;
        // A weak reference lets the activity be collected while the request is pending; the
        // callbacks treat a cleared reference as a reason to stop.
        WeakReference<Activity> weakRef = new WeakReference<>(activity);
        requestPage(data, module, weakRef);
    }

    /**
     * A missing activity, module or data aborts silently, clearing only the loading flag so a
     * later call can retry.
     */
    private void requestPage(DetailModel data, MpuTabModule module, WeakReference<Activity> weakRef) {
        if (weakRef.get() == null || module == null || data == null) {
            loading = false;
            return;
        }

        ILocationProvider lbs = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
        String storeIds = lbs != null ? lbs.getShopIds() : "";
        String poi = lbs != null ? lbs.getPoi() : "";
        // With no provider or no shop ids, the request falls back to the detail's single shopId,
        // and poi stays empty.
        if (TextUtils.isEmpty(storeIds)) {
            storeIds = String.valueOf(data.shopId);
        }

        MtopWdkSearchItemRequest request = new MtopWdkSearchItemRequest();
        request.setKeyword("");
        request.setStoreIds(storeIds);
        request.setPoi(poi);
        request.setClientType("hema");
        request.setNeedCatTree(false);
        request.setIsConfirm(false);

        // For the first page this serialises to {"index":0,"pageSize":15}.
        JSONObject pageParam = new JSONObject();
        pageParam.put("index", pageIndex);
        pageParam.put("pageSize", 15);
        request.setPageParam(pageParam.toJSONString());

        int tabTagType = module.tabTagType;
        String tabTagActId = module.tabTagActId;

        JSONObject extParam = new JSONObject();
        // Tag types 1 and 2 search by coupon; every other type searches by activity ids.
        if (tabTagType == 1 || tabTagType == 2) {
            request.setSearchType("umpSearch");
            // Uses the couponinfo query parameter of jumpUrl as the coupon object, falling back to
            // {"couponId": tabTagActId} when it is absent or not valid JSON.
            JSONObject couponInfo = parseCouponInfo(module.jumpUrl);
            if (couponInfo == null) {
                couponInfo = new JSONObject();
                couponInfo.put("couponId", tabTagActId);
            }
            extParam.put("couponInfo", couponInfo);
        } else {
            request.setSearchType("activeSearch");
            String activeId = getUrlParam(module.jumpUrl, "activeid");
            if (TextUtils.isEmpty(activeId)) {
                activeId = tabTagActId;
            }
            JSONObject activeInfo = new JSONObject();
            JSONArray idArray = new JSONArray();
            if (!TextUtils.isEmpty(activeId)) {
                // A comma-separated list such as "a,,b" becomes ["a","b"]; empty segments are
                // dropped, and an empty id yields an empty array.
                String[] ids = activeId.split(",");
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)) {
                        idArray.add(id);
                    }
                }
            }
            activeInfo.put("activeContainIds", idArray);
            extParam.put("activeInfo", activeInfo);
        }

        extParam.put("show_facet", false);
        extParam.put("itemTopStr", String.valueOf(data.getItemId()));

        JSONObject searchFrom = new JSONObject();
        searchFrom.put("from", "detailmpu");
        extParam.put("searchFrom", searchFrom);

        // Optional location fields are added only when non-empty, so the request never carries
        // blank keys.
        if (lbs != null) {
            String allShopIds = lbs.getShopIds();
            String lbsInfo = lbs.getLbsInfo();
            String locationId = lbs.getLocationId();
            if (!TextUtils.isEmpty(allShopIds)) {
                extParam.put("allShopIds", allShopIds);
            }
            if (!TextUtils.isEmpty(lbsInfo)) {
                extParam.put("lbsInfo", lbsInfo);
            }
            if (!TextUtils.isEmpty(locationId)) {
                extParam.put("locationId", locationId);
            }
        }

        request.setExtParam(extParam.toJSONString());
        // Captures the generation at send time; the callbacks compare it with the current field to
        // ignore responses that arrive after a reset.
        final int generation = this.generation;
        pendingCall = RequestManager.create(request, new RequestCallback() {
            @Override
            public void onSuccess(int code, MtopResponse resp, Object cache, BaseOutDo baseOutDo) {
                // Only the pre-generate path checks the generation; parsePageResponse handles the
                // response directly.
                if (HMDXPresenter.isPreGenerateVarsEnabled()) {
                    onFirstPageResponse(resp, data, module, weakRef, generation);
                } else {
                    parsePageResponse(resp, data, module, weakRef);
                }
            }

            @Override
            public void onError(boolean isCache, int code, MtopResponse resp, Object cache) {
                // A stale error is dropped without touching loading, because reset has already
                // cleared it.
                if (HMDXPresenter.isPreGenerateVarsEnabled() && generation != MarketingListLoader.this.generation) return;
                loading = false;
                if (listener != null) listener.onLoadError(isCache);
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean isCache, MtopResponse resp) {
                return null;
            }
        }).setMethod(MethodEnum.POST).start();
    }

    /**
     * Keeps loading set until the async variable generation finishes, so no new page can start
     * while this page is still being prepared.
     */
    private void onFirstPageResponse(MtopResponse resp, DetailModel data, MpuTabModule module, WeakReference<Activity> weakRef, final int generation) {
        if (generation != this.generation) return;
        Activity activity = weakRef.get();
        if (activity == null) {
            loading = false;
            return;
        }
        // Declared final so that the RenderCallback closure can read them after the try block.
        final int hasMorePage;
        final JSONArray services;
        try {
            if (resp == null || resp.getBytedata() == null) {
                loading = false;
                hasMore = false;
                if (listener != null) listener.onEmpty();
                return;
            }

            // Items are expected under data.module.dataList; a missing level at any depth is
            // treated as an empty result.
            JSONObject root = JSON.parseObject(new String(resp.getBytedata()));
            JSONObject responseData = root != null ? root.getJSONObject("data") : null;
            JSONObject moduleObj = responseData != null ? responseData.getJSONObject("module") : null;
            if (moduleObj == null) {
                loading = false;
                hasMore = false;
                if (listener != null) listener.onEmpty();
                return;
            }

            JSONArray dataList = moduleObj.getJSONArray("dataList");
            // getIntValue returns 0 when the key is absent, which ends paging after this page.
            hasMorePage = moduleObj.getIntValue("hasMorePage");

            services = buildServiceList(dataList, data.getItemId(), module);
            if (CollectionUtils.isEmpty(services)) {
                loading = false;
                hasMore = false;
                if (listener != null) listener.onEmpty();
                return;
            }
        } catch (Exception e) {
            loading = false;
            hasMore = false;
            if (listener != null) listener.onLoadError(false);
            return;
        }

        WeakReference<Context> weakContext = new WeakReference<Context>(activity);
        HMDXPresenter.generateBizDataVarsAsync(weakContext, "DETAIL_PAGE", services, "txd_detail_wdk_recipe_goods_item", new HMDXPresenter.RenderCallback() {
            @Override
            public void onDone() {
                // Checked again because a reset can happen while generation is still running.
                if (generation != MarketingListLoader.this.generation) return;
                loading = false;
                pageIndex++;
                // After page 2 succeeds, pageIndex becomes 3, so hasMore is false even if the
                // server reports more pages.
                hasMore = hasMorePage > 0 && pageIndex < 3;
                if (listener != null) listener.onItemsLoaded(services);
            }
        });
    }

    private void parsePageResponse(MtopResponse resp, DetailModel data, MpuTabModule module, WeakReference<Activity> weakRef) {
        // Cleared first so that every return below, including the exception path, unblocks the
        // next load.
        loading = false;
        Activity activity = weakRef.get();
        if (activity == null) return;

        try {
            if (resp == null || resp.getBytedata() == null) {
                hasMore = false;
                if (listener != null) listener.onEmpty();
                return;
            }

            JSONObject root = JSON.parseObject(new String(resp.getBytedata()));
            JSONObject responseData = root != null ? root.getJSONObject("data") : null;
            JSONObject moduleObj = responseData != null ? responseData.getJSONObject("module") : null;

            if (moduleObj == null) {
                hasMore = false;
                if (listener != null) listener.onEmpty();
                return;
            }

            JSONArray dataList = moduleObj.getJSONArray("dataList");
            int hasMorePage = moduleObj.getIntValue("hasMorePage");

            JSONArray services = buildServiceList(dataList, data.getItemId(), module);

            if (CollectionUtils.isEmpty(services)) {
                hasMore = false;
                if (listener != null) listener.onEmpty();
            } else {
                pageIndex++;
                hasMore = hasMorePage > 0 && pageIndex < 3;
                if (listener != null) listener.onItemsLoaded(services);
            }

            // After a successful page, pageIndex - 1 is the page just loaded.
            HMLog.d("Detail", "MpuMarketingListReq", "page=" + (pageIndex - 1) + " items=" + (services != null ? services.size() : 0) + " hasMore=" + hasMore);
        } catch (Exception e) {
            hasMore = false;
            if (listener != null) listener.onLoadError(false);
        }
    }

    /**
     * Returns null for a null list, or when no entry has a service object, which callers treat as
     * empty.
     */
    private JSONArray buildServiceList(JSONArray dataList, long combinationId, MpuTabModule module) {
        if (dataList == null) return null;
        JSONArray result = new JSONArray();
        int itemIndex = 0;
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject item = dataList.getJSONObject(i);
            if (item == null) continue;
            JSONObject service = item.getJSONObject("service");
            if (service == null) continue;
            normalizeService(service);
            CombinationUtils.attach(service, combinationId);
            // The position is global across pages: on page 1, the third kept item gets 1*15+2+1 =
            // 18; skipped entries do not take a slot.
            attachTrackParams(service, pageIndex * 15 + itemIndex + 1, module);
            result.add(service);
            itemIndex++;
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Copies serviceTitle, serviceId and mainImage into title, itemId and picUrl; a missing source
     * key puts null under the target key.
     */
    private void normalizeService(JSONObject service) {
        service.put("title", service.getString("serviceTitle"));
        service.put("itemId", service.getString("serviceId"));
        service.put("picUrl", service.getString("mainImage"));

        JSONObject promotion = service.getJSONObject("promotion");
        if (promotion != null) {
            // promotionPrice is copied only when present, so an existing top-level value survives.
            Object promotionPrice = promotion.get("promotionPrice");
            if (promotionPrice != null) {
                service.put("promotionPrice", promotionPrice);
            }
        }
    }

    /**
     * Services without trackParams are left untracked; those without a click object still get
     * spmUrl.
     */
    private void attachTrackParams(JSONObject service, int index, MpuTabModule module) {
        JSONObject trackParams = service.getJSONObject("trackParams");
        if (trackParams == null) return;

        // A fixed spm prefix with the item's 1-based global position appended.
        String spmUrl = "a211289.8208021.combination_item." + index;
        trackParams.put("spmUrl", spmUrl);

        JSONObject click = trackParams.getJSONObject("click");
        if (click == null) return;

        click.put("page", "Page_Detail");
        JSONObject args = click.getJSONObject("args");
        if (args == null) {
            args = new JSONObject();
            click.put("args", args);
        }
        args.put("spm-url", spmUrl);

        // Type 5 is reported as actId, and every other type with a non-empty id as CouponId.
        if (module != null && !TextUtils.isEmpty(module.tabTagActId)) {
            int tabTagType = module.tabTagType;
            if (tabTagType == 5) {
                args.put("actId", module.tabTagActId);
            } else {
                args.put("CouponId", module.tabTagActId);
            }
        }
    }

    private JSONObject parseCouponInfo(String jumpUrl) {
        String json = getUrlParam(jumpUrl, "couponinfo");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for an empty url or key, or when parsing or query lookup throws;
     * Uri.getQueryParameter throws for opaque URIs.
     */
    private String getUrlParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) return null;
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The generation is bumped before cancelling, so any callback that still arrives sees a
     * mismatch.
     */
    public void reset() {
        generation++;
        if (pendingCall != null) {
            RequestManager.cancel(pendingCall);
            pendingCall = null;
        }
        pageIndex = 0;
        hasMore = true;
        loading = false;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Drops the listener after reset so that no further callbacks reach the caller.
     */
    public void release() {
        reset();
        listener = null;
    }
}
