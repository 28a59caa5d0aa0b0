/*
 * A single shared instance prefetches the order build. startBuild sends the request when the
 * intent carries a non-zero buyPreloadId and the preload interval has passed, and deliverResult
 * later hands the outcome to a consumer's BuildCallback. The two calls can meet in either order.
 * If the response arrives first, the anonymous callback stores code, response, data and extras in
 * fields, and deliverResult replays them. If deliverResult comes first while building is true, it
 * only stores its callback, and the response then goes straight to it. usedCache decides whether a
 * replay is onSuccess or onError. The static setters and getters give the inner callback access to
 * private fields.
 */
package hema.location;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.ultron.trade.data.request.c;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.data.config.DataSetting;
import com.garroto.hippo.buy3.mtop.ApiSettingsFactory;
import com.garroto.hippo.buycore.util.BuyConfig;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Prefetches the order build request and hands its result to the callback once one is set.
 */
public class OrderBuildManager {
    public static transient volatile IpChange $ipChange;
    /**
     * Created eagerly; the private constructor means this is the only instance.
     */
    private static final OrderBuildManager INSTANCE = new OrderBuildManager();
    /**
     * Set by deliverResult and cleared only by release; reset leaves it in place.
     */
    private BuildCallback callback;
    public Context context;
    /**
     * Written only on the error path. Neither this nor statusCode is cleared by reset, so a replay
     * may carry values from an earlier build.
     */
    private boolean needRefresh;
    private int statusCode;
    /**
     * True from the request startBuild sends until one of its callbacks runs; while it is true,
     * deliverResult only stores its consumer.
     */
    public volatile boolean building;
    /**
     * 0 means the intent asked for no prefetch.
     */
    public volatile long preloadId;
    public OrderTracker tracker;
    private CartActionParams bizResult;
    /**
     * Set only when a request is about to be built. The throttle window is measured from this
     * time, and reset does not clear it.
     */
    private long lastBuildTime;
    private Object data;
    private Map<String, ?> extras;
    private MtopResponse response;
    /**
     * True only after a successful response; it makes deliverResult replay onSuccess.
     */
    public volatile boolean usedCache;
    /**
     * Empty until the first build that carries a preload id.
     */
    private String traceId = "";

    /**
     * Writes the private field for the anonymous callback in startBuild and returns the stored
     * value. setBizResult, setResponse, setData, setExtras and setNeedRefresh follow the same
     * pattern.
     */
    public static int setStatusCode(OrderBuildManager orderBuildManager, int statusCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("7b9bda40", new Object[]{orderBuildManager, new Integer(statusCode)})).intValue();
        }
        orderBuildManager.statusCode = statusCode;
        return statusCode;
    }

    public static CartActionParams setBizResult(OrderBuildManager orderBuildManager, CartActionParams cartActionParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (CartActionParams) ipChange.ipc$dispatch("1acd4060", new Object[]{orderBuildManager, cartActionParams});
        }
        orderBuildManager.bizResult = cartActionParams;
        return cartActionParams;
    }

    public static MtopResponse setResponse(OrderBuildManager orderBuildManager, MtopResponse mtopResponse) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MtopResponse) ipChange.ipc$dispatch("26bfa100", new Object[]{orderBuildManager, mtopResponse});
        }
        orderBuildManager.response = mtopResponse;
        return mtopResponse;
    }

    public static Object setData(OrderBuildManager orderBuildManager, Object data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("d3b66fa0", new Object[]{orderBuildManager, data});
        }
        orderBuildManager.data = data;
        return data;
    }

    public static String getTraceId(OrderBuildManager orderBuildManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? orderBuildManager.traceId : (String) ipChange.ipc$dispatch("d84187ea", new Object[]{orderBuildManager});
    }

    public static Map setExtras(OrderBuildManager orderBuildManager, Map map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("1a49d544", new Object[]{orderBuildManager, map});
        }
        orderBuildManager.extras = map;
        return map;
    }

    public static boolean setNeedRefresh(OrderBuildManager orderBuildManager, boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("7b9c1a22", new Object[]{orderBuildManager, new Boolean(needRefresh)})).booleanValue();
        }
        orderBuildManager.needRefresh = needRefresh;
        return needRefresh;
    }

    /**
     * The callback reads this when the response arrives, so a consumer registered after startBuild
     * is still reached directly.
     */
    public static BuildCallback getCallback(OrderBuildManager orderBuildManager) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return orderBuildManager.callback;
        }
        return (BuildCallback) ipChange.ipc$dispatch("ecae5330", new Object[]{orderBuildManager});
    }

    private OrderBuildManager() {
    }

    public static OrderBuildManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? INSTANCE : (OrderBuildManager) ipChange.ipc$dispatch("a6fdcd3c", new Object[0]);
    }

    public void startBuild(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // reset runs before the checks below, so even a call that sends nothing clears the old
            // result; building is set only when a request is sent, or kept by a throttled call
            // while the last request is still in flight.
            boolean inFlight = this.building;
            reset();
            TimeUtils.prepareIntent(intent);
            this.usedCache = false;
            // For example, if the interval were 3000 ms and the last build started 1000 ms ago,
            // this returns early. building is restored first, so a request still in flight is not
            // seen as finished, but the results already cleared by reset stay cleared.
            if (System.currentTimeMillis() - this.lastBuildTime < BuyConfig.getPreloadInterval()) {
                this.building = inFlight;
                return;
            }
            // With no buyPreloadId, building stays false. A later deliverResult then calls onError
            // at once with null response and data.
            this.preloadId = intent.getLongExtra("buyPreloadId", 0);
            if (this.preloadId != 0) {
                this.tracker = new OrderTracker();
                // The same id goes into the request's profile_identifier and into the tracker's
                // start and cost records.
                this.traceId = "HMTrade-mtop.trade.order.build-" + System.currentTimeMillis();
                this.tracker.startTrace(null, this.traceId);
                // This is set before requestData is checked, so even a build with no request data
                // starts a new throttle window.
                this.lastBuildTime = System.currentTimeMillis();
                DataSetting dataSetting = DataSetting.newInstance();
                dataSetting.mergeApiSettings(ApiSettingsFactory.fromIntent(intent));
                // If there is no request data, nothing is sent and building stays false.
                c requestData = dataSetting.getApiSettings().b();
                if (requestData != null) {
                    // building is set before sending, so a deliverResult that arrives in the
                    // meantime only stores its callback.
                    this.building = true;
                    HashMap requestParams = new HashMap();
                    requestParams.put("profile_identifier", this.traceId);
                    requestData.d(requestParams);
                    OrderBuildRequest orderBuildRequest = new OrderBuildRequest(context, requestData, this.tracker);
                    // The cost reported by either callback is measured from this moment.
                    final long currentTimeMillis = System.currentTimeMillis();
                    this.tracker.recordStart(this.traceId, "", System.currentTimeMillis());
                    orderBuildRequest.sendRequest(this.preloadId, new BuildCallback() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onError(long preloadId, int code, MtopResponse mtopResponse, Object obj, boolean needRefresh, Map<String, ?> map) {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                if (OrderBuildManager.this.tracker != null) {
                                    OrderBuildManager.this.tracker.recordCost(OrderBuildManager.getTraceId(OrderBuildManager.this), "", System.currentTimeMillis() - currentTimeMillis);
                                }
                                // building is cleared before the hand-off. With a registered
                                // consumer, the error goes straight to it and nothing is stored.
                                // Otherwise the values are stored for replay, and usedCache stays
                                // false, so the replay is onError.
                                OrderBuildManager.this.building = false;
                                if (OrderBuildManager.getCallback(OrderBuildManager.this) != null) {
                                    OrderBuildManager.getCallback(OrderBuildManager.this).onError(preloadId, code, mtopResponse, obj, needRefresh, map);
                                    return;
                                }
                                OrderBuildManager.setStatusCode(OrderBuildManager.this, code);
                                OrderBuildManager.setResponse(OrderBuildManager.this, mtopResponse);
                                OrderBuildManager.setData(OrderBuildManager.this, obj);
                                OrderBuildManager.setNeedRefresh(OrderBuildManager.this, needRefresh);
                                OrderBuildManager.setExtras(OrderBuildManager.this, map);
                                return;
                            }
                            ipChange.ipc$dispatch("d037cc39", new Object[]{this, new Long(preloadId), new Integer(code), mtopResponse, obj, new Boolean(needRefresh), map});
                        }

                        @Override
                        public void onSuccess(long preloadId, int code, MtopResponse mtopResponse, Object obj, CartActionParams cartActionParams, Map<String, ?> map) {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                if (OrderBuildManager.this.tracker != null) {
                                    OrderBuildManager.this.tracker.recordCost(OrderBuildManager.getTraceId(OrderBuildManager.this), "", System.currentTimeMillis() - currentTimeMillis);
                                }
                                OrderBuildManager.this.building = false;
                                // usedCache is set before the consumer check, so a deliverResult
                                // that comes later replays onSuccess with the stored bizResult.
                                OrderBuildManager.this.usedCache = true;
                                if (OrderBuildManager.getCallback(OrderBuildManager.this) != null) {
                                    OrderBuildManager.getCallback(OrderBuildManager.this).onSuccess(preloadId, code, mtopResponse, obj, cartActionParams, map);
                                    return;
                                }
                                OrderBuildManager.setStatusCode(OrderBuildManager.this, code);
                                OrderBuildManager.setResponse(OrderBuildManager.this, mtopResponse);
                                OrderBuildManager.setData(OrderBuildManager.this, obj);
                                OrderBuildManager.setBizResult(OrderBuildManager.this, cartActionParams);
                                OrderBuildManager.setExtras(OrderBuildManager.this, map);
                                return;
                            }
                            ipChange.ipc$dispatch("bcab5609", new Object[]{this, new Long(preloadId), new Integer(code), mtopResponse, obj, cartActionParams, map});
                        }
                    });
                }
            }
        } else {
            ipChange.ipc$dispatch("9c9cc1d", new Object[]{this, context, intent});
        }
    }

    /**
     * The consumer is stored in every case. While a request is in flight, it waits for that
     * response. Otherwise the stored outcome is replayed at once, so buildCallback must then be
     * non-null. The caller's preloadId is passed on, not the stored one.
     */
    public void deliverResult(long preloadId, BuildCallback buildCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.callback = buildCallback;
            if (!this.building) {
                OrderTracker orderTracker = this.tracker;
                if (orderTracker != null) {
                    // The tracker records that the prefetched result was handed over.
                    orderTracker.mark("consumed");
                }
                if (this.usedCache) {
                    this.callback.onSuccess(preloadId, this.statusCode, this.response, this.data, this.bizResult, this.extras);
                } else {
                    this.callback.onError(preloadId, this.statusCode, this.response, this.data, this.needRefresh, this.extras);
                }
            }
        } else {
            ipChange.ipc$dispatch("ea69840d", new Object[]{this, new Long(preloadId), buildCallback});
        }
    }

    /**
     * Clears the flags and results only; callback, statusCode, needRefresh, tracker, traceId and
     * lastBuildTime survive.
     */
    public void reset() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.building = false;
            this.usedCache = false;
            this.response = null;
            this.data = null;
            this.extras = null;
            this.bizResult = null;
            return;
        }
        ipChange.ipc$dispatch("57a83e9", new Object[]{this});
    }

    /**
     * Drops the consumer and context before reset, so a response that arrives later is stored
     * instead of delivered.
     */
    public void release() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        this.callback = null;
        this.context = null;
        reset();
    }

    /**
     * Both methods carry the preload id, code, response, data and extras. Only onError has
     * needRefresh, and only onSuccess has the CartActionParams.
     */
    public interface BuildCallback {
        void onError(long preloadId, int code, MtopResponse mtopResponse, Object obj, boolean needRefresh, Map<String, ?> map);

        void onSuccess(long preloadId, int code, MtopResponse mtopResponse, Object obj, CartActionParams cartActionParams, Map<String, ?> map);
    }
}
