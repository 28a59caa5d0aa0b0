package hema.location;

import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times one cart load: marks named steps from reset, notes the requester and the answer, and
 * commits the steps, the quantity and whether the answer came from cache to the app monitor
 * (module Page_Cart, point costTime).
 */
public class OrderTracker {
    private final Map<String, Long> marks = new LinkedHashMap<>();
    private long start = System.currentTimeMillis();
    private int quantity;
    private boolean fromCache;
    private String api;

    public void reset() {
        marks.clear();
        start = System.currentTimeMillis();
    }

    public void mark(String step) {
        marks.put(step, System.currentTimeMillis() - start);
    }

    public void attachRequester(com.alibaba.android.ultron.trade.data.request.a_2 requester, String tag) {
        if (requester != null && requester.getRequest() != null) {
            api = requester.getRequest().c();
        }
    }

    public void onResponse(boolean fromCache, mtopsdk.mtop.domain.MtopResponse response, Object request, String tag) {
        this.fromCache = fromCache;
        mark("response");
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void commit() {
        Map<String, String> args = new LinkedHashMap<>();
        for (Map.Entry<String, Long> entry : marks.entrySet()) {
            args.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        args.put("quantity", String.valueOf(quantity));
        args.put("fromCache", String.valueOf(fromCache));
        args.put("api", api);
        AppMonitor.Alarm.commitSuccess("Page_Cart", "costTime", com.alibaba.fastjson.JSON.toJSONString(args));
    }

    /** Starts timing a traced request (the cart confirm): the steps start over under its trace id. */
    public void startTrace(com.alibaba.android.ultron.trade.data.request.TradeRequest request, String traceId) {
        reset();
        api = traceId;
    }

    public void recordStart(String traceId, String tag, long time) {
        mark("start");
    }

    public void recordCost(String traceId, String tag, long cost) {
        marks.put("cost", cost);
    }

    public void recordResponse(boolean success, mtopsdk.mtop.domain.MtopResponse response, Object request, String traceId) {
        onResponse(false, response, request, traceId);
        marks.put(success ? "success" : "failure", System.currentTimeMillis() - start);
    }

    /** The traced request ended: its steps are committed. */
    public void endTrace() {
        commit();
    }
}
