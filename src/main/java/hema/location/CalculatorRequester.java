/*
 * Sends one MTOP request per call, with the caller's parameters serialized as the JSON body. Each
 * of the three listener paths (success, business error, system error) calls the result function
 * once with a non-null map.
 */
package hema.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Asks the cart calculator (CartCalculator.apiName/apiVersion) for the discount detail of the
 * cart's checked items; the result function gets true and the answer's data, or false and an
 * empty map.
 */
public class CalculatorRequester {
    public static final CalculatorRequester INSTANCE = new CalculatorRequester();

    public void request(Map<String, Object> params, final ResultFunction result) {
        MtopRequest request = new MtopRequest();
        request.setApiName(CartCalculator.apiName);
        request.setVersion(CartCalculator.apiVersion);
        // The request carries the user session and asks for no ecode.
        request.setNeedEcode(false);
        request.setNeedSession(true);
        request.setData(JSON.toJSONString(params));
        com.taobao.tao.remotebusiness.RemoteBusiness.build(request).registeListener(
                new com.taobao.tao.remotebusiness.IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse response, mtopsdk.mtop.domain.BaseOutDo outDo,
                            Object requestContext) {
                        // The response's data is parsed again from its string form into a fastjson
                        // JSONObject; when the response has no data, the function receives an
                        // empty HashMap instead of null.
                        JSONObject data = response.getDataJsonObject() == null ? null
                                : JSON.parseObject(response.getDataJsonObject().toString());
                        result.invoke(Boolean.TRUE, data == null ? new HashMap<String, Object>() : data);
                    }

                    @Override
                    public void onError(int requestType, MtopResponse response, Object requestContext) {
                        // Business errors and system errors are handled the same way: false with a
                        // fresh empty map, and no error detail is passed on.
                        result.invoke(Boolean.FALSE, new HashMap<String, Object>());
                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                        result.invoke(Boolean.FALSE, new HashMap<String, Object>());
                    }
                }).startRequest();
    }
}
