/*
 * Builds the mtop requests that load the review form of an order and send the filled form, and
 * turns their answers into model objects. Both public methods go through send, which sets the API
 * name, version 1.0 and the ecode and session flags, and then through parse, which decodes the
 * data object into the given class. A successful gateway answer whose data is missing or does not
 * decode is reported as an error, so callers get a model only when one could be built.
 */
package com.garroto.hippo.comment.submitv3.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.comment.submit.model.CommentSubmitResponseModel;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The review form's two requests: the form of an order (its goods, service items and tags) and the
 * submission of the filled form. The first commit does not hold their API names; they are named
 * after the galaxy comment API it does hold (mtop.wdk.galaxy.comment.success.ntxd).
 */
public class CommentSubmitMtop {

    static final String API_DYNAMIC = "mtop.wdk.galaxy.comment.dynamic.ntxd";
    static final String API_SUBMIT = "mtop.wdk.galaxy.comment.submit.ntxd";

    /**
     * onSuccess always gets a non-null model; onError gets the gateway message, or null when no
     * response came back.
     */
    public interface SubmitCallback {
        void onSuccess(CommentSubmitResponseModel data, MtopResponse response);

        void onError(String msg, MtopResponse response);
    }

    /**
     * On error, code and msg carry the response's ret code and message, both null when the
     * response itself is null.
     */
    public interface DynamicCallback {
        void onDynamicResult(CommentsDynamicResult data);

        void onDynamicError(String code, String msg, MtopResponse response);
    }

    /** Sends the filled form; params is the form as JSON (SubmitPresenter.buildSubmitParams). */
    public static void submit(Context context, String params, final SubmitCallback callback) {
        send(API_SUBMIT, params, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                CommentSubmitResponseModel data = parse(response, CommentSubmitResponseModel.class);
                if (data == null) {
                    // Decoding produced nothing, so the gateway's message for this otherwise
                    // successful call is passed on as an error.
                    callback.onError(response.getRetMsg(), response);
                } else {
                    callback.onSuccess(data, response);
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                callback.onError(response == null ? null : response.getRetMsg(), response);
            }
        });
    }

    /** Loads the form of an order (and of its sub-orders, when given). */
    public static void submitDynamic(Context context, long orderId, long bizOrderId, boolean isBountyGroup,
                                     String subOrderIds, final DynamicCallback callback) {
        JSONObject params = new JSONObject();
        params.put("orderId", orderId);
        params.put("bizOrderId", bizOrderId);
        params.put("isBountyGroup", isBountyGroup);
        // subOrderIds may be null; fastjson's default writing leaves null values out of the JSON
        // text.
        params.put("subOrderIds", subOrderIds);
        send(API_DYNAMIC, params.toJSONString(), new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                CommentsDynamicResult data = parse(response, CommentsDynamicResult.class);
                if (data == null) {
                    // The ret code is passed along with the message here, which submit's error
                    // path does not do.
                    callback.onDynamicError(response.getRetCode(), response.getRetMsg(), response);
                } else {
                    callback.onDynamicResult(data);
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                callback.onDynamicError(response == null ? null : response.getRetCode(),
                        response == null ? null : response.getRetMsg(), response);
            }
        });
    }

    private static void send(String api, String data, MtopCallback2 callback) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        request.setData(data);
        MtopRequestBuilder2.create(request, callback).execute();
    }

    private static <T> T parse(MtopResponse response, Class<T> type) {
        try {
            // With no data object the result is null without parsing; otherwise the data JSON is
            // written to text and read back as the target type.
            return response.getDataJsonObject() == null ? null
                    : JSON.parseObject(response.getDataJsonObject().toString(), type);
        } catch (RuntimeException e) {
            // fastjson's decoding errors are RuntimeExceptions, so a malformed body ends here as
            // null instead of escaping into the callback.
            return null;
        }
    }
}
