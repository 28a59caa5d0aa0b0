/*
 * Wraps one order build network call. sendRequest fills an MtopRequestBuilder's api name, version,
 * ecode, session, POST and data-parameter settings from requestData, adds biz name "buy", builds
 * the request and sends it. Each outcome is first recorded on the tracker, if one was given, as
 * success or failure, and is then relayed to the BuildCallback with the preloadId added. Each
 * method forwards to ipc$dispatch when $ipChange is set.
 */
package hema.location;

import android.content.Context;

import com.alibaba.android.ultron.trade.data.request.c;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class OrderBuildRequest {
    public static transient volatile IpChange $ipChange;
    public Context context;
    public c requestData;
    private OrderTracker tracker;

    /**
     * Static accessor through which the anonymous callback reads the private tracker.
     */
    public static OrderTracker getTracker(OrderBuildRequest orderBuildRequest) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? orderBuildRequest.tracker : (OrderTracker) ipChange.ipc$dispatch("c8258814", new Object[]{orderBuildRequest});
    }

    /**
     * orderTracker may be null; each use in the callbacks checks for that.
     */
    public OrderBuildRequest(Context context, c requestData, OrderTracker orderTracker) {
        this.context = context;
        this.requestData = requestData;
        this.tracker = orderTracker;
    }

    public void sendRequest(final long preloadId, final OrderBuildManager.BuildCallback buildCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The request is final because both callbacks pass it to recordResponse together with
            // the response.
            final MtopRequest2 request = new MtopRequestBuilder(this.context).apiName(this.requestData.c()).apiVersion(this.requestData.d()).needEcode(this.requestData.k()).needSession(this.requestData.l()).usePost(this.requestData.h()).dataParams(this.requestData.f()).bizName("buy").build();
            request.send(new MtopCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestData, CartActionParams cartActionParams, Map<String, ?> map) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        if (OrderBuildRequest.getTracker(OrderBuildRequest.this) != null) {
                            OrderBuildRequest.getTracker(OrderBuildRequest.this).recordResponse(true, mtopResponse, request, "");
                        }
                        OrderBuildManager.BuildCallback listener = buildCallback;
                        // With no listener, the response is still recorded, but nothing is
                        // relayed.
                        if (listener != null) {
                            listener.onSuccess(preloadId, requestType, mtopResponse, requestData, cartActionParams, map);
                            return;
                        }
                        return;
                    }
                    ipChange.ipc$dispatch("c82c5bd8", new Object[]{this, new Integer(requestType), mtopResponse, requestData, cartActionParams, map});
                }

                @Override
                public void onError(int requestType, MtopResponse mtopResponse, Object requestData, boolean needRefresh, Map<String, ?> map) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        if (OrderBuildRequest.getTracker(OrderBuildRequest.this) != null) {
                            OrderBuildRequest.getTracker(OrderBuildRequest.this).recordResponse(false, mtopResponse, request, "");
                        }
                        OrderBuildManager.BuildCallback listener = buildCallback;
                        if (listener != null) {
                            listener.onError(preloadId, requestType, mtopResponse, requestData, needRefresh, map);
                            return;
                        }
                        return;
                    }
                    ipChange.ipc$dispatch("ddd7a0a5", new Object[]{this, new Integer(requestType), mtopResponse, requestData, new Boolean(needRefresh), map});
                }
            });
            return;
        }
        ipChange.ipc$dispatch("ea69840d", new Object[]{this, new Long(preloadId), buildCallback});
    }
}
