/*
 * Loads combination-matching recommendations for a detail page and reports them to a single
 * CollocationListener. loadCombinationMatching builds a recommendation request from
 * location-provider shop data, the page model and the tab module. Its success callback takes one
 * of two paths: with template preload enabled, dispatchResult checks the request id and may wait
 * for template downloads before publishing; otherwise applyResultGroups publishes at once. Both
 * paths reshape the response into a JSONArray of groups, each holding an itemList whose items are
 * tagged with group index, position and group size. The callbacks share itemGroups, loaded and
 * requestSeq, and cancel bumps requestSeq so that any preload-path callback still in flight is
 * ignored.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.AliAdaptServiceManager;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.bizcomponent.guess.bean.MelonRecommendResult;
import com.garroto.hippo.bizcomponent.guess.request.RecommendListener;
import com.garroto.hippo.bizcomponent.guess.request.RecommendRequest;
import com.garroto.hippo.detail.ultron.viewholder.module.MpuTabModule;
import com.garroto.hippo.dx.HMDXPresenter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class CombinationMatchingPresenter {
    /**
     * When this static hook is non-null, each method of this class passes its receiver and
     * arguments to it and returns at once, skipping the body below. When it is null, the body runs
     * as written.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Groups last published to the listener, each a JSONObject with an itemList array. A null or
     * empty value makes notifyListener report onEmpty.
     */
    private JSONArray itemGroups;
    /**
     * Set false at the start of each request and true once a success or failure is applied.
     * notifyListener does nothing while it is false, so a request waiting on template downloads
     * reports nothing.
     */
    private boolean loaded;
    /**
     * Incremented by each request and by each cancel, and a callback whose captured id differs
     * from it is stale. For example, a load sets it to 1 and cancel raises it to 2, so under
     * preload a response tagged 1 is dropped.
     */
    private int requestSeq;
    /**
     * Handle returned by request(). cancel only clears the listener and cancels the task when this
     * is set, that is, after at least one load.
     */
    private RequestTask pendingRequest;
    private CollocationListener listener;

    /**
     * Must be set before loading for results to be seen. After a load, cancel clears it, so it has
     * to be set again before the presenter is reused.
     */
    public void setListener(CollocationListener collocationListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("35b7a368", new Object[]{this, collocationListener});
            return;
        }
        this.listener = collocationListener;
    }

    /**
     * The callbacks keep only a WeakReference to the activity, so a pending request does not hold
     * a strong reference to it.
     */
    public void loadCombinationMatching(DetailPageModel currentProgram, MpuTabModule mpuTabModule, Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("326cd49c", new Object[]{this, currentProgram, mpuTabModule, activity});
            return;
        }
        this.requestCombinationMatching(currentProgram, mpuTabModule, new WeakReference<Activity>(activity));
    }

    private void requestCombinationMatching(final DetailPageModel currentProgram, MpuTabModule mpuTabModule, final WeakReference<Activity> weakReference) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5ee0fe14", new Object[]{this, currentProgram, mpuTabModule, weakReference});
            return;
        }
        // When the activity is gone or either model is null, nothing is sent and no listener
        // callback fires; loaded and requestSeq keep their values.
        if (weakReference == null || weakReference.get() == null || mpuTabModule == null || currentProgram == null) {
            return;
        }
        // Shop ids from the location provider take priority. With no provider, or an empty string
        // from it, the page's own shopId is used instead, e.g. a missing provider and shopId 42
        // give "42".
        ILocationProvider locationProvider = AliAdaptServiceManager.getInstance().findAliAdaptService(ILocationProvider.class);
        String shopIds;
        if (locationProvider != null) {
            shopIds = locationProvider.getShopIds();
        } else {
            shopIds = "";
        }
        if (TextUtils.isEmpty(shopIds)) {
            shopIds = String.valueOf(currentProgram.shopId);
        }
        // Only non-empty entry and pool ids are sent as extra params; if neither is set, an empty
        // map is passed.
        Map<String, Object> hashMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty((CharSequence)mpuTabModule.combinationMatchingEntryId)) {
            hashMap.put("combinationMatchingEntryId", mpuTabModule.combinationMatchingEntryId);
        }
        if (!TextUtils.isEmpty((CharSequence)mpuTabModule.combinationMatchingPoolId)) {
            hashMap.put("combinationMatchingPoolId", mpuTabModule.combinationMatchingPoolId);
        }
        // Cleared before sending so that notifyListener stays silent until this request's result
        // or failure is applied.
        this.loaded = false;
        // Each request gets a sequence number so that stale responses can be ignored
        final int requestId = ++this.requestSeq;
        // The returned handle is kept for cancel. geoCode is null when there is no location
        // provider.
        this.pendingRequest = new RecommendRequest.RecommendRequestBuilder(weakReference.get(), "recmdCollocationForDetailCombinationMatching")
                .shopIds(shopIds)
                .geoCode(locationProvider != null ? locationProvider.getGeoCode() : null)
                .itemId(String.valueOf(currentProgram.getItemId()))
                .shopId(String.valueOf(currentProgram.shopId))
                .extParams(hashMap)
                .listener(new RecommendListener(){
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(MelonRecommendResult melonRecommendResult, int code, String message) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("2a264781", new Object[]{this, melonRecommendResult, code, message});
                    return;
                }
                // With preload, the request id travels along so that dispatchResult can drop stale
                // results. Without it, the result is applied straight away with no staleness
                // check.
                if (HMDXPresenter.isTemplatePreloadEnabled()) {
                    CombinationMatchingPresenter.applyRequestResult(CombinationMatchingPresenter.this, melonRecommendResult, currentProgram, weakReference, requestId);
                    return;
                }
                CombinationMatchingPresenter.applyResult(CombinationMatchingPresenter.this, melonRecommendResult, currentProgram, weakReference);
            }

            @Override
            public void onFailure(boolean isError, int code, MtopResponse mtopResponse, Object extra) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("bc1763f8", new Object[]{this, isError, code, mtopResponse, extra});
                    return;
                }
                // A stale failure is ignored only under preload; otherwise every failure marks
                // loading done and calls onFinished. networkError is true only when a response
                // exists and reports a network error. itemGroups is left unchanged, and onItems
                // and onEmpty are not called.
                if (HMDXPresenter.isTemplatePreloadEnabled() && requestId != CombinationMatchingPresenter.getRequestSeq(CombinationMatchingPresenter.this)) {
                    return;
                }
                CombinationMatchingPresenter.setLoaded(CombinationMatchingPresenter.this, true);
                if (CombinationMatchingPresenter.getListener(CombinationMatchingPresenter.this) != null) {
                    boolean networkError = mtopResponse != null && mtopResponse.isNetworkError();
                    CombinationMatchingPresenter.getListener(CombinationMatchingPresenter.this).onFinished(networkError);
                }
            }
        }).request();
    }

    /**
     * Preload path. A stale result is dropped before anything else, including the tracker update.
     */
    private void dispatchResult(MelonRecommendResult melonRecommendResult, DetailPageModel currentProgram, WeakReference<Activity> weakReference, final int requestId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("701ff22a", new Object[]{this, melonRecommendResult, currentProgram, weakReference, requestId});
            return;
        }
        if (requestId != this.requestSeq) {
            return;
        }
        if (melonRecommendResult != null && weakReference.get() != null) {
            DetailTracker.updatePageGlobalParam(weakReference.get(), "Page_Detail", melonRecommendResult.hmGlobalParam);
        }
        // groups is null when the response has no usable itemGroup or itemList.
        final JSONArray groups = this.extractItemGroups(melonRecommendResult, currentProgram);
        Activity activity = weakReference.get();
        // While templates download, loaded stays false and itemGroups keeps its previous value;
        // both are set only in onComplete, just before the listener is told.
        if (activity != null && !CollectionUtils.isEmpty(groups)) {
            // Publish the groups only after the item templates are ready, unless a newer request started meanwhile
            HMDXPresenter.downloadTemplates(new WeakReference<Context>(activity), "DETAIL_PAGE", flattenItems(groups),
                    "txd_detail_wdk_recipe_goods_item", new HMDXPresenter.TemplateCallback(){
                public static transient volatile IpChange $ipChange;

                @Override
                public void onComplete() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                        return;
                    }
                    // Checked again because a cancel or a newer load may have bumped requestSeq
                    // during the download.
                    if (requestId != CombinationMatchingPresenter.getRequestSeq(CombinationMatchingPresenter.this)) {
                        return;
                    }
                    CombinationMatchingPresenter.setItemGroups(CombinationMatchingPresenter.this, groups);
                    CombinationMatchingPresenter.setLoaded(CombinationMatchingPresenter.this, true);
                    CombinationMatchingPresenter.notifyListenerFor(CombinationMatchingPresenter.this);
                }
            });
            return;
        }
        // Reached when the activity is gone or there are no groups. The result is published at
        // once, so null or empty groups end in onEmpty if a listener is set.
        this.itemGroups = groups;
        this.loaded = true;
        this.notifyListener();
    }

    /**
     * Non-preload path. It marks loading done first, then builds groups the same way
     * extractItemGroups does but writes them straight into itemGroups, and then notifies. It takes
     * no request id and performs no staleness check.
     */
    private void applyResultGroups(MelonRecommendResult melonRecommendResult, DetailPageModel currentProgram, WeakReference<Activity> weakReference) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4df07ff9", new Object[]{this, melonRecommendResult, currentProgram, weakReference});
            return;
        }
        this.loaded = true;
        if (melonRecommendResult != null && weakReference.get() != null) {
            DetailTracker.updatePageGlobalParam(weakReference.get(), "Page_Detail", melonRecommendResult.hmGlobalParam);
        }
        // If the result carries neither "itemGroup" nor "itemList", itemGroups stays null.
        this.itemGroups = null;
        if (melonRecommendResult != null && melonRecommendResult.data != null) {
            // itemGroup takes precedence; itemList is read only when itemGroup is missing or
            // empty.
            JSONArray groupArray = melonRecommendResult.data.getJSONArray("itemGroup");
            if (!CollectionUtils.isEmpty(groupArray)) {
                this.itemGroups = groupArray;
            } else {
                JSONArray itemList = melonRecommendResult.data.getJSONArray("itemList");
                if (!CollectionUtils.isEmpty(itemList)) {
                    // A flat itemList is wrapped as one group tagged "0", so listeners always
                    // receive the grouped shape.
                    JSONObject group = new JSONObject();
                    group.put("groupTag", "0");
                    group.put("itemList", itemList);
                    this.itemGroups = new JSONArray();
                    this.itemGroups.add(group);
                }
            }
            if (!CollectionUtils.isEmpty(this.itemGroups)) {
                long itemId = currentProgram.getItemId();
                for (int i = 0; i < this.itemGroups.size(); ++i) {
                    JSONObject group = this.itemGroups.getJSONObject(i);
                    if (group == null) continue;
                    JSONArray items = group.getJSONArray("itemList");
                    if (items == null) continue;
                    // groupSize counts null entries too, so for [a, null, b] item b gets
                    // localPositionInGroup 2 and localGroupSize 3.
                    int groupSize = items.size();
                    for (int j = 0; j < groupSize; ++j) {
                        JSONObject item = items.getJSONObject(j);
                        if (item == null) continue;
                        CombinationUtils.prepareItem(item, itemId);
                        item.put("localGroupIndex", i);
                        item.put("localPositionInGroup", j);
                        item.put("localGroupSize", groupSize);
                    }
                }
            }
        }
        this.notifyListener();
    }

    /**
     * Returns null when there is no data, or when both itemGroup and itemList are missing or
     * empty. Items are tagged in place on the arrays read from the response data.
     */
    private JSONArray extractItemGroups(MelonRecommendResult melonRecommendResult, DetailPageModel currentProgram) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (JSONArray)ipChange.ipc$dispatch("eb6cacd9", new Object[]{this, melonRecommendResult, currentProgram});
        }
        if (melonRecommendResult == null || melonRecommendResult.data == null) return null;
        JSONArray groupArray = melonRecommendResult.data.getJSONArray("itemGroup");
        if (CollectionUtils.isEmpty(groupArray)) {
            JSONArray itemList = melonRecommendResult.data.getJSONArray("itemList");
            if (CollectionUtils.isEmpty(itemList)) {
                groupArray = null;
            } else {
                JSONObject group = new JSONObject();
                group.put("groupTag", "0");
                group.put("itemList", itemList);
                groupArray = new JSONArray();
                groupArray.add(group);
            }
        }
        if (!CollectionUtils.isEmpty(groupArray)) {
            long itemId = currentProgram.getItemId();
            // For two groups where the second holds three items, the third item of the second
            // group gets localGroupIndex 1, localPositionInGroup 2 and localGroupSize 3.
            for (int i = 0; i < groupArray.size(); ++i) {
                JSONObject group = groupArray.getJSONObject(i);
                if (group == null) continue;
                JSONArray items = group.getJSONArray("itemList");
                if (items == null) continue;
                int groupSize = items.size();
                for (int j = 0; j < groupSize; ++j) {
                    JSONObject item = items.getJSONObject(j);
                    if (item == null) continue;
                    CombinationUtils.prepareItem(item, itemId);
                    item.put("localGroupIndex", i);
                    item.put("localPositionInGroup", j);
                    item.put("localGroupSize", groupSize);
                }
            }
        }
        return groupArray;
    }

    /**
     * Concatenates the non-null items of every group in group order, as input for the template
     * download. groups must not be null, and a group without an itemList adds nothing.
     */
    private static JSONArray flattenItems(JSONArray groups) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (JSONArray)ipChange.ipc$dispatch("b36fc2ae", new Object[]{groups});
        }
        JSONArray flatItems = new JSONArray();
        for (int i = 0; i < groups.size(); ++i) {
            JSONObject group = groups.getJSONObject(i);
            if (group == null) continue;
            JSONArray items = group.getJSONArray("itemList");
            if (items == null) continue;
            for (int j = 0; j < items.size(); ++j) {
                JSONObject item = items.getJSONObject(j);
                if (item == null) continue;
                flatItems.add(item);
            }
        }
        return flatItems;
    }

    /**
     * Reports only after loading is done and only to a set listener. A null or empty itemGroups
     * gives onEmpty; otherwise onItems receives the same array.
     */
    private void notifyListener() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        if (!this.loaded) {
            return;
        }
        if (this.listener == null) return;
        if (CollectionUtils.isEmpty(this.itemGroups)) {
            this.listener.onEmpty();
            return;
        }
        this.listener.onItems(this.itemGroups);
    }

    /**
     * These static accessors let the anonymous callbacks reach private state and methods.
     * setItemGroups and setLoaded return the value they store.
     */
    public static JSONArray setItemGroups(CombinationMatchingPresenter combinationMatchingPresenter, JSONArray itemGroups) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (JSONArray)ipChange.ipc$dispatch("2f1166f1", new Object[]{combinationMatchingPresenter, itemGroups});
        }
        combinationMatchingPresenter.itemGroups = itemGroups;
        return itemGroups;
    }

    /**
     * Entry from onSuccess when template preload is off.
     */
    public static void applyResult(CombinationMatchingPresenter combinationMatchingPresenter, MelonRecommendResult melonRecommendResult, DetailPageModel currentProgram, WeakReference weakReference) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ea546656", new Object[]{combinationMatchingPresenter, melonRecommendResult, currentProgram, weakReference});
            return;
        }
        combinationMatchingPresenter.applyResultGroups(melonRecommendResult, currentProgram, weakReference);
    }

    /**
     * Entry from onSuccess when template preload is on; it carries the request id captured when
     * the request was built.
     */
    public static void applyRequestResult(CombinationMatchingPresenter combinationMatchingPresenter, MelonRecommendResult melonRecommendResult, DetailPageModel currentProgram, WeakReference weakReference, int requestId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6038d76d", new Object[]{combinationMatchingPresenter, melonRecommendResult, currentProgram, weakReference, requestId});
            return;
        }
        combinationMatchingPresenter.dispatchResult(melonRecommendResult, currentProgram, weakReference, requestId);
    }

    public static boolean setLoaded(CombinationMatchingPresenter combinationMatchingPresenter, boolean loaded) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("8e290af3", new Object[]{combinationMatchingPresenter, loaded})).booleanValue();
        }
        combinationMatchingPresenter.loaded = loaded;
        return loaded;
    }

    public static CollocationListener getListener(CombinationMatchingPresenter combinationMatchingPresenter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (CollocationListener)ipChange.ipc$dispatch("e7c31410", new Object[]{combinationMatchingPresenter});
        }
        return combinationMatchingPresenter.listener;
    }

    public static int getRequestSeq(CombinationMatchingPresenter combinationMatchingPresenter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("67aeb878", new Object[]{combinationMatchingPresenter})).intValue();
        }
        return combinationMatchingPresenter.requestSeq;
    }

    public static void notifyListenerFor(CombinationMatchingPresenter combinationMatchingPresenter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("44b4c587", new Object[]{combinationMatchingPresenter});
            return;
        }
        combinationMatchingPresenter.notifyListener();
    }

    /**
     * Bumping requestSeq first makes any in-flight preload callback stale, even if no request was
     * ever sent. The listener is cleared and the task cancelled only when a request handle exists,
     * so a non-preload success that still arrives finds no listener to notify.
     */
    public void cancel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        ++this.requestSeq;
        if (this.pendingRequest == null) return;
        this.listener = null;
        RequestTaskManager.cancel(this.pendingRequest);
    }

    /**
     * After a success, onItems or onEmpty is called; after a failure, onFinished is called with
     * whether it was a network error.
     */
    public static interface CollocationListener {
        public void onItems(JSONArray itemGroups);

        public void onEmpty();

        public void onFinished(boolean networkError);
    }
}
