package hema.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends a request described by plain parameters ("api", "v", "data": the request's fields) through
 * the network gateway and answers with the answer's data object, or the error message (the answer's
 * own, else a general retry hint) and the API name.
 */
public final class DataRequester {
    public static final DataRequester INSTANCE = new DataRequester();

    private DataRequester() {
    }

    public void request(Map<String, Object> params, final DataCallback<Map<?, ?>> callback) {
        final String api = String.valueOf(params.get("api"));
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(String.valueOf(params.get("v")));
        request.setNeedSession(true);
        request.setData(JSON.toJSONString(params.get("data")));
        MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                JSONObject body = response.getBytedata() == null ? null : JSON.parseObject(new String(response.getBytedata()));
                callback.onSuccess(body == null ? null : body.getJSONObject("data"));
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                callback.onError(MtopErrorMessages.getErrorMessage(response), api);
            }
        }).build();
    }
}
