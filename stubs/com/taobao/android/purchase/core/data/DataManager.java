// Stand-in for the purchase core's data manager: the trade data side (DataManager2) of a checkout
// page, with its build, adjust and create requesters (made from the page's data setting), the
// business codes of its last answer and the listener told of every answer.
package com.taobao.android.purchase.core.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.data.config.DataSetting;

import hema.location.CartActionParams;
import hema.location.DataManager2;
import hema.location.MtopRequest2;
import hema.location.MtopRequestBuilder;
import hema.location.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class DataManager extends DataManager2 {

    /** Told of each answer of the page's requests, by name ("buildOrder", "createOrder"...). */
    public interface ResponseProcessListener {
        void onSuccess(String name, MtopResponse response, Object requestData, CartActionParams dataContext, Map<String, ?> extra);

        void onError(String name, MtopResponse response, Object requestData, boolean isSystemError, Map<String, ?> extra);
    }

    protected com.alibaba.android.ultron.trade.data.request.a_2 mSubmitRequester;
    protected RequestCallback mSubmitCallback;
    protected ResponseProcessListener mResponseProcessListener;
    private final List<String> bizCodes = new ArrayList<>();

    public DataManager(PurchasePresenter presenter) {
        super(presenter);
    }

    /** Makes the build, adjust and create requesters from the setting's requests. */
    public void setDataSetting(DataSetting setting) {
        com.alibaba.android.ultron.trade.data.request.b requests = setting == null ? null : setting.getApiSettings();
        if (requests == null) {
            return;
        }
        mBuildRequester = requests.b() == null ? null : new com.alibaba.android.ultron.trade.data.request.a_2(this, mContext, requests.b());
        mAdjustRequester = requests.c() == null ? null : new com.alibaba.android.ultron.trade.data.request.a_2(this, mContext, requests.c());
        mSubmitRequester = requests.d() == null ? null : new CreateRequester(this, mContext, requests.d());
    }

    public com.alibaba.android.ultron.trade.data.request.a_2 getCreateRequester() {
        return mSubmitRequester;
    }

    public void setResponseProcessListener(ResponseProcessListener listener) {
        this.mResponseProcessListener = listener;
    }

    public ResponseProcessListener getResponseProcessListener() {
        return mResponseProcessListener;
    }

    /** The business codes of the last answer ("global.bizCodes"), for the business monitor. */
    public List<String> getBizCodeList() {
        return bizCodes;
    }

    @Override
    public void sendRequest(final RequestCallback callback) {
        super.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestData, CartActionParams dataContext, Map<String, ?> extra) {
                dealRequestResponse(true, response, null, null, requestType);
                callback.onSuccess(requestType, response, requestData, dataContext, extra);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestData, boolean isSystemError, Map<String, ?> extra) {
                dealRequestResponse(false, response, null, null, requestType);
                callback.onError(requestType, response, requestData, isSystemError, extra);
            }
        });
    }

    /** Reads what the page keeps from an answer (its business codes). */
    public void dealRequestResponse(boolean success, MtopResponse response, MtopRequestBuilder builder, MtopRequest2 request, int requestType) {
        if (!success || response == null || response.getBytedata() == null) {
            return;
        }
        try {
            JSONObject body = JSON.parseObject(new String(response.getBytedata(), "UTF-8"));
            JSONObject data = body == null ? null : body.getJSONObject("data");
            JSONObject global = data == null ? null : data.getJSONObject("global");
            JSONArray codes = global == null ? null : global.getJSONArray("bizCodes");
            bizCodes.clear();
            if (codes != null) {
                for (int i = 0; i < codes.size(); i++) {
                    bizCodes.add(codes.getString(i));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** Sends the create request with the current data context; the answer goes to the submit callback. */
    public void submit() {
        if (mSubmitRequester != null && mSubmitCallback != null) {
            mSubmitRequester.sendRequest(mSubmitCallback, mDataContext, null);
        }
    }

    /**
     * The create request: its answer is the created order, not a page, so it is handed to the
     * callback as it came, with the page's data context unchanged.
     */
    static class CreateRequester extends com.alibaba.android.ultron.trade.data.request.a_2 {
        CreateRequester(DataManager2 dataManager, android.content.Context context, com.alibaba.android.ultron.trade.data.request.c request) {
            super(dataManager, context, request);
        }

        @Override
        public void sendRequest(final RequestCallback callback, final CartActionParams dataContext, final Object requestData) {
            mtopsdk.mtop.domain.MtopRequest request = new mtopsdk.mtop.domain.MtopRequest();
            request.setApiName(mRequest.c());
            request.setVersion(mRequest.d());
            request.setNeedEcode(mRequest.k());
            request.setNeedSession(mRequest.l());
            request.setData(JSON.toJSONString(mRequest.f() == null ? new java.util.HashMap<String, String>() : mRequest.f()));
            com.taobao.tao.remotebusiness.RemoteBusiness.build(request).registeListener(new com.taobao.tao.remotebusiness.IRemoteBaseListener() {
                @Override
                public void onSuccess(int requestType, MtopResponse response, mtopsdk.mtop.domain.BaseOutDo outDo, Object context) {
                    callback.onSuccess(requestType, response, requestData, dataContext, new java.util.HashMap<String, Object>());
                }

                @Override
                public void onError(int requestType, MtopResponse response, Object context) {
                    callback.onError(requestType, response, requestData, false, new java.util.HashMap<String, Object>());
                }

                @Override
                public void onSystemError(int requestType, MtopResponse response, Object context) {
                    callback.onError(requestType, response, requestData, true, new java.util.HashMap<String, Object>());
                }
            }).startRequest();
        }
    }
}
