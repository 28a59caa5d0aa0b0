/*
 * Loads a short list of recommended items for a product detail page and reports it through
 * RecommendCallback. requestRecommend builds a feeds request for page 1 with six cards, carrying
 * shop ids, the trigger item, filter ids and location, then starts it as a POST. A successful
 * response is parsed on a TaskExecutor task that keeps the first item of each non-empty feeds card
 * and stores the list in BizDataStore for the activity. Success and failure each post a result
 * task that sets loaded and calls dispatchResult, which chooses onEmpty or onLoaded. cancel stops
 * the request and drops the callback.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.koubei.android.mist.provider.TemplatePerformerFileExecutor;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.bizcomponent.guess.bean.FeedsCardResult;
import com.garroto.hippo.bizcomponent.guess.request.mtop.MtopWdkFcRecommendFeedsCommondServiceRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class RecommendFeedsLoader {

    public static transient volatile IpChange $ipChange;
    private RecommendCallback callback;
    /**
     * Handle of the request in flight, kept so cancel can stop it; each new request replaces it.
     */
    private MtopRequestHandle request;
    private String shopId;
    /**
     * Last non-empty list from a successful load; a later failure or empty success keeps the old
     * list, so dispatchResult may report it again.
     */
    private JSONArray recommendList;
    // Set to false when a request starts and to true once its result has arrived.
    private boolean loaded;

    /**
     * onEmpty is called when no list is stored, and onLoaded with the stored list otherwise.
     */
    public interface RecommendCallback {
        void onEmpty();

        void onLoaded(JSONArray jSONObjects);
    }

    /**
     * First load: shop ids come from the location provider, falling back to the item's own shop;
     * itemOrder must not be null.
     */
    public void loadRecommend(final DetailItemInfo itemOrder, final Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("58a4b6b3", new Object[]{this, itemOrder, activity});
        } else {
            requestRecommend(itemOrder, itemOrder.getItemId(), null, activity);
        }
    }

    /**
     * Reload: restricts the request to the item's own shop instead of asking the location
     * provider.
     */
    public void reloadRecommend(final DetailItemInfo itemOrder, final Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bf7d7674", new Object[]{this, itemOrder, activity});
        } else {
            requestRecommend(itemOrder, itemOrder.getItemId(), String.valueOf(itemOrder.shopId), activity);
        }
    }

    /**
     * Setting the callback does not call dispatchResult, so a callback set after a result has
     * arrived is not told of that result.
     */
    public void setCallback(RecommendCallback recommendCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3e3fde83", new Object[]{this, recommendCallback});
        } else {
            this.callback = recommendCallback;
        }
    }

    /**
     * shopIdList is a comma-separated list of shop ids, or null/empty to have
     * it derived here.
     */
    private void requestRecommend(final DetailItemInfo itemOrder, final long triggerItemId, String shopIdList, final Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("35b6cb5f", new Object[]{this, itemOrder, new Long(triggerItemId), shopIdList, activity});
            return;
        }
        // The trigger item list holds only this one id, joined by RecommendParams.
        final List<String> triggerItemIds = new ArrayList();
        triggerItemIds.add(String.valueOf(triggerItemId));
        // Example: the provider returns "11,22,33" and this.shopId is "22", giving "11" and "33"
        // joined by StringCodec; if the provider returns nothing, the item's own shopId, e.g.
        // "11", is used.
        if (TextUtils.isEmpty(shopIdList)) {
            ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
            String shopIds = iLocationProvider != null ? iLocationProvider.getShopIds() : "";
            if (TextUtils.isEmpty(shopIds)) {
                shopIdList = String.valueOf(itemOrder.shopId);
            } else {
                shopIdList = removeShopId(shopIds, this.shopId);
            }
        }
        // Cleared here rather than when the result arrives, so isLoaded reads false for the whole
        // request.
        this.loaded = false;
        MtopWdkFcRecommendFeedsCommondServiceRequest mtopWdkFcRecommendFeedsCommondServiceRequest = new MtopWdkFcRecommendFeedsCommondServiceRequest();
        mtopWdkFcRecommendFeedsCommondServiceRequest.setShopIds(shopIdList);
        // Only the first page, of six cards, is requested.
        mtopWdkFcRecommendFeedsCommondServiceRequest.setPageIndex(1L);
        mtopWdkFcRecommendFeedsCommondServiceRequest.setPageSize(6L);
        mtopWdkFcRecommendFeedsCommondServiceRequest.setUserId(HMLogin.getUserId());
        mtopWdkFcRecommendFeedsCommondServiceRequest.setBizType("txd_detail_item_recommend_nb_collocation");
        // Extra fields go into the request's dynamic feeds-card map: filterItemIds and
        // triggerItemId are added only when non-empty, triggerShopId is always the item's shop,
        // and lbsInfo is null when no location provider is registered.
        HashMap feedsCardExtra = new HashMap();
        String filterItemIds = RecommendParams.getFilterItemIds();
        if (!TextUtils.isEmpty(filterItemIds)) {
            feedsCardExtra.put("filterItemIds", filterItemIds);
        }
        String triggerItemIdText = RecommendParams.joinItemIds(triggerItemIds);
        if (!TextUtils.isEmpty(triggerItemIdText)) {
            feedsCardExtra.put("triggerItemId", triggerItemIdText);
        }
        feedsCardExtra.put("triggerShopId", String.valueOf(itemOrder.shopId));
        ILocationProvider iLocationProvider2 = ServiceLocator.getInstance().getService(ILocationProvider.class);
        feedsCardExtra.put("lbsInfo", iLocationProvider2 != null ? iLocationProvider2.getGeoHash() : null);
        mtopWdkFcRecommendFeedsCommondServiceRequest.setDynamicFeedsCardExtra(feedsCardExtra);
        // The handle returned by start is kept in request for cancel.
        this.request = MtopRequestHelper.create(mtopWdkFcRecommendFeedsCommondServiceRequest, new MtopResultListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                // Returning null supplies no alarm-monitor config.
                return ipChange instanceof IpChange ? (ServerConfig) ipChange.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse}) : null;
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                } else {
                    // Any error, system or business, ends as a failure result.
                    dispatchFailure();
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
                } else if (mtopResponse == null || mtopResponse.getBytedata() == null) {
                    dispatchFailure();
                } else {
                    TaskExecutor.execute(new NamedTask("recommend-feeds") {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                return;
                            }
                            try {
                                // The raw bytes are decoded with the platform's default charset,
                                // and the "data" object is mapped to FeedsCardResult.
                                JSONObject parseObject = JSON.parseObject(new String(mtopResponse.getBytedata()));
                                List<JSONObject> list = null;
                                FeedsCardResult feedsCardResult = (parseObject == null || !parseObject.containsKey("data")) ? null : (FeedsCardResult) parseObject.getJSONObject("data").toJavaObject(FeedsCardResult.class);
                                if (feedsCardResult != null && CollectionUtils.isNotEmpty(feedsCardResult.feedsCards)) {
                                    // From each feeds card, take its "feedsCardItems" array, drop
                                    // empty arrays and keep the first item: cards [[a,b],[],[c]]
                                    // give [a,c]. A card with no array makes hasItems throw on
                                    // null, and the catch turns that into a failure.
                                    list = StreamSupport.stream(feedsCardResult.feedsCards).map((Function<Object, JSONArray>) o1 -> getFeedsCardItems(o1)).filter((ItemFilter<JSONArray>) array -> hasItems(array)).map((Function<JSONArray, JSONObject>) array -> firstItem(array)).collect(Collectors.toList());
                                }
                                // The result is a failure unless the response reports success, at
                                // least one item survived, and the "DETAIL_COLLOCATION" template
                                // of "RECOMMEND_PAGE" exists.
                                if (feedsCardResult == null || !feedsCardResult.isSuccess() || !CollectionUtils.isNotEmpty(list) || !TemplatePerformerFileExecutor.isTemplateExists("RECOMMEND_PAGE", "DETAIL_COLLOCATION")) {
                                    dispatchFailure();
                                    return;
                                }
                                HashMap hashMap = new HashMap();
                                hashMap.put("DETAIL_COLLOCATION", list);
                                // The list is stored for this activity under page "RECOMMEND_PAGE"
                                // and key "DETAIL_COLLOCATION" before the callback is told.
                                BizDataStore.getInstance().putPageData(activity, "RECOMMEND_PAGE", hashMap);
                                dispatchSuccess(list);
                            } catch (Throwable unused) {
                                dispatchFailure();
                            }
                        }

                        private static JSONArray getFeedsCardItems(Object feedsCard) {
                            IpChange ipChange2 = $ipChange;
                            return ipChange2 instanceof IpChange ? (JSONArray) ipChange2.ipc$dispatch("4708bf7a", new Object[]{feedsCard}) : ((JSONObject) feedsCard).getJSONArray("feedsCardItems");
                        }

                        private static boolean hasItems(JSONArray jSONArray) {
                            IpChange ipChange2 = $ipChange;
                            return ipChange2 instanceof IpChange ? ((Boolean) ipChange2.ipc$dispatch("c1467915", new Object[]{jSONArray})).booleanValue() : !jSONArray.isEmpty();
                        }

                        private static JSONObject firstItem(JSONArray jSONArray) {
                            IpChange ipChange2 = $ipChange;
                            return ipChange2 instanceof IpChange ? (JSONObject) ipChange2.ipc$dispatch("836310b0", new Object[]{jSONArray}) : jSONArray.getJSONObject(0);
                        }
                    });
                }
            }

            // Both result paths post a task through postTaskImmediate, and the loader's state
            // changes inside that task rather than on the parsing task.
            private void dispatchFailure() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                } else {
                    TaskExecutor.postTaskImmediate(new NamedTask("recommend-feeds-result") {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                return;
                            }
                            // loaded must be set first, because dispatchResult does nothing while
                            // it is false.
                            RecommendFeedsLoader.this.loaded = true;
                            RecommendFeedsLoader.this.dispatchResult();
                        }
                    });
                }
            }

            private void dispatchSuccess(final List<JSONObject> list) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c7052959", new Object[]{this, list});
                } else {
                    TaskExecutor.postTaskImmediate(new NamedTask("recommend-feeds-result") {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                return;
                            }
                            RecommendFeedsLoader.this.loaded = true;
                            // recommendList is replaced with a fresh array holding the new items;
                            // an empty list leaves the previous one in place.
                            if (list != null && !list.isEmpty()) {
                                RecommendFeedsLoader.this.recommendList = new JSONArray();
                                RecommendFeedsLoader.this.recommendList.addAll(list);
                            }
                            RecommendFeedsLoader.this.dispatchResult();
                        }
                    });
                }
            }
        }).method(MethodEnum.POST).start();
    }

    /**
     * Nothing is reported while no result has arrived yet or the callback is null, which includes
     * the time after cancel.
     */
    private void dispatchResult() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        } else if (this.loaded && this.callback != null) {
            if (CollectionUtils.isEmpty(this.recommendList)) {
                this.callback.onEmpty();
            } else {
                this.callback.onLoaded(this.recommendList);
            }
        }
    }

    // Drops the given shop id from a comma-separated list of shop ids.
    public static String removeShopId(String shopIds, String shopId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b5178ea4", new Object[]{shopIds, shopId});
        }
        // shopIds must not be null. A single id is returned unchanged even if it equals shopId. Matching
        // is exact, and only the first equal entry is removed: "1,2,3" minus "2" joins "1" and
        // "3".
        if (shopIds.contains(",") && !TextUtils.isEmpty(shopId)) {
            // Splitting on "," keeps any spaces, so "1, 2" minus "2" keeps both ids because the
            // second entry is " 2".
            List arrayList = new ArrayList(Arrays.asList(shopIds.split(",")));
            arrayList.remove(shopId);
            shopIds = StringCodec.joinList(arrayList);
        }
        return shopIds;
    }

    /**
     * True once a result task has run after the latest request was started.
     */
    public boolean isLoaded() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[]{this})).booleanValue() : this.loaded;
    }

    public void cancel() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        // With no request started yet, cancel keeps the callback; otherwise the callback is
        // dropped, so a result task that still runs after cancelling reports nothing.
        MtopRequestHandle requestHandle = this.request;
        if (requestHandle != null) {
            MtopRequestHelper.cancel(requestHandle);
            this.callback = null;
        }
    }
}
