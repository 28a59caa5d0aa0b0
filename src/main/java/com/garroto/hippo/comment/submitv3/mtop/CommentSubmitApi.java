package com.garroto.hippo.comment.submitv3.mtop;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.DataCallback;

import java.util.ArrayList;
import java.util.List;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends the review of a tried goods item (the try-eat form): order, sku, item, pictures and text.
 * The first commit does not hold the API name; it is named after the form's other galaxy comment
 * APIs. Each getInstance() starts a new request.
 */
public class CommentSubmitApi {

    static final String API_NAME = "mtop.wdk.galaxy.comment.tryeat.submit.ntxd";

    private final JSONObject params = new JSONObject();

    public static CommentSubmitApi getInstance() {
        return new CommentSubmitApi();
    }

    public CommentSubmitApi orderId(String orderId) {
        params.put("orderId", orderId);
        return this;
    }

    public CommentSubmitApi skuCode(String skuCode) {
        params.put("skuCode", skuCode);
        return this;
    }

    public CommentSubmitApi itemId(String itemId) {
        params.put("itemId", itemId);
        return this;
    }

    public CommentSubmitApi images(List<String> images) {
        params.put("images", images == null ? new ArrayList<String>() : new ArrayList<>(images));
        return this;
    }

    public CommentSubmitApi text(String text) {
        params.put("content", text);
        return this;
    }

    /** Sends the request; the answer (or the gateway's error message) comes back on the main thread. */
    public void enqueue(final DataCallback<MtopResponse> callback) {
        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        request.setData(params.toJSONString());
        MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                callback.onError(response == null ? null : response.getRetMsg());
            }
        }).execute();
    }
}
