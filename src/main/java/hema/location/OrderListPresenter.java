/*
 * Loads one tab's order list page by page through an MTOP request, and separately loads an "often
 * buy" feed card block, reporting each result to abstract methods that a subclass implements.
 * refresh asks for page 1, and loadNextPage asks for the page after the last one the server
 * confirmed, or calls onLoadComplete once the server has reported no more. A single
 * OrderListCallback serves every request, and loadPage stamps it with the requested page before
 * the request is built. Successful responses are parsed inside a TaskExecutor task, and
 * onDataLoaded is then posted as a separate task.
 */
package hema.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.dx.recycle.RecycleSection;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.log.LogExtra;
import com.garroto.hippo.order.network.order.MtopOrderListRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class OrderListPresenter {
    private static final String TAG = "dza";

    private Context context;
    private Long bizId;
    private FeedsCardsItem oftenBuy;
    private int tabId;

    /**
     * Last pageNo reported by the server, written by the parse task, and the base that
     * loadNextPage adds 1 to.
     */
    private int pageIndex;
    /**
     * Starts true so that the first loadNextPage fetches, and afterwards mirrors the server's
     * hasMore flag.
     */
    private boolean hasMore = true;

    /**
     * Set true when the often-buy load is disabled, succeeds or fails, and reset to false when a
     * load starts.
     */
    private AtomicBoolean oftenBuyDone = new AtomicBoolean(false);
    private AtomicBoolean loadingMore = new AtomicBoolean(false);
    private OrderListCallback callback;

    public OrderListPresenter(Context context, Long bizId, int tabId) {

        this.context = context;
        this.bizId = bizId;
        this.tabId = tabId;

        callback = new OrderListCallback();
    }

    public void loadOftenBuy() {

        // The config defaults to "true". Any other value, such as "false" or "off", skips the
        // request and marks the load done immediately.
        if (!Boolean.parseBoolean(ConfigCenter.getConfig("hema_order", "enableOftenBuy", "true"))) {
            oftenBuyDone.set(true);
            return;
        }

        oftenBuyDone.set(false);

        DataRequester.INSTANCE.request(HybridViewFactory.buildOftenBuyParams(), new DataCallback<Map<?, ?>>() {
            @Override
            public void onSuccess(Map<?, ?> data) {
                if (data != null) {
                    // The response map is round-tripped through a JSON string to get a fastjson
                    // JSONObject, whose feedsCards array the item then parses.
                    oftenBuy = new FeedsCardsItem("orderListOftenBuy", JSON.parseObject(JSON.toJSONString(data)));
                    oftenBuy.parseFeedsCards();
                    showOftenBuy();
                }

                // A null data map shows nothing but still marks the load done.
                oftenBuyDone.set(true);
            }

            @Override
            public void onError(@NonNull String error, @NonNull String apiName) {
                oftenBuyDone.set(true);
            }
        });
    }

    private void showOftenBuy() {
        // Hands the parsed block to the subclass, then records an exposure event.
        onItemsReady(oftenBuy);

        Map<String, String> ext = new HashMap<>(2);
        ext.put("spm-url", "a211289.9738813.oftenbuy.1");
        UtTracker.commitEvent("Page_OrderList", "oftenbuy", 0L, ext);
    }

    public void refresh() {
        loadPage(1);
    }

    public void loadNextPage() {

        if (hasMore) {
            // If the last response confirmed page 3, this requests page 4. The field itself
            // changes only when a response arrives.
            int pageIndex = this.pageIndex + 1;
            loadPage(pageIndex);
        } else {
            onLoadComplete();
        }
    }

    private void loadPage(final int pageIndex) {

        MtopOrderListRequest orderListRequest = new MtopOrderListRequest();
        orderListRequest.setTabId(tabId);
        orderListRequest.setPageIndex(pageIndex);
        orderListRequest.setPageSize(10);

        // Must happen before the request is built because onError reports this value. Requests
        // that overlap share this callback, so the latest call wins.
        callback.setRequestedPage(pageIndex);

        MtopRequest3.Builder builder = MtopRequestBuilder2.create(orderListRequest, callback);

        RequestBinder.bind(context, builder);

        builder.setExtra((Object) orderListRequest)
                .setApiUrl("com.garroto.hippo.order.OrderListActivity")
                .build();
    }

    public abstract void onLoadComplete();

    public abstract void onDataLoaded(int requestedPage, JSONArray orderList, boolean hasMore);

    public abstract void onLoadError(int requestedPage, MtopResponse response);

    public abstract void onItemsReady(RecycleSection oftenBuy);

    public class OrderListCallback implements MtopCallback2 {

        private int requestedPage;

        private OrderListCallback() {
        }

        public void setRequestedPage(int requestedPage) {
            this.requestedPage = requestedPage;
        }

        @Override
        public void onError(boolean fromCache, int requestType, MtopResponse response, Object tag) {

            // The retcode is empty when the response is null, and the parsed response is attached
            // to the log extra.
            HMLog.e("order", "load", "onError, tabID: " + tabId + ", mtop error: " + (response == null ? "" : response.getRetCode()) + " .", LogExtra.newBuilder().with(MtopResponseParser.parse(response)).build());

            // Reports the page stamped by loadPage, then records a failure metric with a localized
            // message.
            onLoadError(requestedPage, response);
            NavMonitor.commitFail("hemaOrder", "orderListNew", "-73", context.getString(R.string.order_list_not_show), null, response);
        }

        @Override
        public void onSuccess(int requestType, final MtopResponse response, Object tag, BaseOutDo baseOutDo) {

            TaskExecutor.execute(new NamedTask("parseData") {
                public void run() {
                    NavMonitor.commitSuccess("hemaOrder", "orderListNew", response);

                    // Parsing runs in a NamedTask handed to TaskExecutor.execute, not directly in
                    // this callback.
                    JSONObject responseJSON = JSONObject.parseObject(response.getBytedata(), JSONObject.class);

                    // State changes only when the response has a nested data.data object.
                    // Otherwise neither onDataLoaded nor onLoadError fires for this request.
                    if (responseJSON != null && responseJSON.containsKey("data") && responseJSON.getJSONObject("data").containsKey("data")) {
                        JSONObject result = responseJSON.getJSONObject("data").getJSONObject("data");
                        // pageIndex and hasMore come from the server's reply, not from
                        // requestedPage, so the next loadNextPage builds on pageNo.
                        pageIndex = result.getIntValue("pageNo");
                        hasMore = result.getBooleanValue("hasMore");
                        final JSONArray orderArray = result.getJSONArray("orderList");
                        // Only the first page is cached. A non-empty list is saved under bizId and
                        // tabId, and an empty or missing list clears the tab's cache.
                        if (pageIndex == 1) {
                            if (orderArray != null && orderArray.size() > 0) {
                                OrderListStore.save(bizId, tabId, orderArray);
                            } else {
                                OrderListStore.clearCache(tabId);
                            }
                        }
                        TaskExecutor.postTaskImmediate(new NamedTask("set_list_view") {
                            @Override
                            public void run() {
                                // orderArray is null when the reply has no orderList.
                                onDataLoaded(pageIndex, orderArray, hasMore);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public ServerConfig getAlarmMonitorParam(boolean fromCache, MtopResponse mtopResponse) {
            return null;
        }
    }
}
