package hema.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.order.network.order.MtopDeliveryFreightQueryRequest;
import com.garroto.hippo.order.network.order.MtopDeliveryTimeModifyRequest;
import com.garroto.hippo.order.network.order.MtopDeliveryTimeQueryRequest;

import java.util.Map;

import kotlin.Unit;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * An order's delivery time on the server: the days and slots it can move to, moving it, and
 * whether a move changes the delivery fee. Each answer comes back on the main thread.
 */
public final class DeliveryTimeService {
    public static final DeliveryTimeService INSTANCE = new DeliveryTimeService();

    private DeliveryTimeService() {
    }

    /** (true, the answer's data) or (false, null); geoCode, when given, is a new address's position. */
    public void queryAvailableTimes(String bizOrderId, final StringPairConsumer<Boolean, Map<String, Object>, Unit> callback, String geoCode) {
        MtopDeliveryTimeQueryRequest request = new MtopDeliveryTimeQueryRequest();
        request.setBizOrderId(bizOrderId);
        request.setGeoCode(geoCode);
        MtopRequestBuilder2.build(request, new Answer() {
            @Override
            void onAnswer(JSONObject data) {
                callback.invoke(data != null, data);
            }
        }).startRequest();
    }

    /** Tells whether the server moved the delivery. */
    public void modifyDeliveryTime(String source, String bizOrderId, String expectDate, String expectTime, String fulfillTag,
                                   final BooleanCallback<Boolean, Unit> callback) {
        MtopDeliveryTimeModifyRequest request = new MtopDeliveryTimeModifyRequest();
        request.setSource(source);
        request.setBizOrderId(bizOrderId);
        request.setExpectDate(expectDate);
        request.setExpectTime(expectTime);
        request.setFulfillTag(fulfillTag);
        MtopRequestBuilder2.build(request, new Answer() {
            @Override
            void onAnswer(JSONObject data) {
                callback.invoke(data != null);
            }
        }).startRequest();
    }

    /** (true, the fee-change tip, the new fee), or (false, null, null) when the server can't say. */
    public void queryTimeFreightChange(String bizOrderId, String expectDate, String expectTime,
                                       final TripleCallback<Boolean, String, String, Unit> callback) {
        MtopDeliveryFreightQueryRequest request = new MtopDeliveryFreightQueryRequest();
        request.setBizOrderId(bizOrderId);
        request.setExpectDate(expectDate);
        request.setExpectTime(expectTime);
        MtopRequestBuilder2.build(request, new Answer() {
            @Override
            void onAnswer(JSONObject data) {
                callback.invoke(data != null, data == null ? null : data.getString("tip"), data == null ? null : data.getString("freight"));
            }
        }).startRequest();
    }

    /** Reads the answer's "data" object; a failed request or an answer without data gives null. */
    private abstract static class Answer implements MtopCallback2 {
        abstract void onAnswer(JSONObject data);

        @Override
        public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
            JSONObject data = null;
            if (response != null && response.getBytedata() != null) {
                JSONObject body = JSON.parseObject(new String(response.getBytedata()));
                data = body == null ? null : body.getJSONObject("data");
            }
            onAnswer(data);
        }

        @Override
        public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
            onAnswer(null);
        }
    }
}
