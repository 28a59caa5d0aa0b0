// Stand-in for the Ultron trade framework's requester under its obfuscated name a_2: it sends one
// request described by its settings (c) through the network gateway, reads the answer into the
// page's data context and hands the outcome to the caller's RequestCallback.
package com.alibaba.android.ultron.trade.data.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.android.ultron.datamodel.imp.ParseResponseHelper;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

import hema.location.CartActionParams;
import hema.location.DataManager2;
import hema.location.RequestCallback;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class a_2 {
    protected final DataManager2 mDataManager;
    protected final Context mContext;
    protected c mRequest;

    public a_2(DataManager2 dataManager, Context context, c request) {
        this.mDataManager = dataManager;
        this.mContext = context;
        this.mRequest = request;
    }

    /** Adds these parameters to the request. */
    public void appendParams(java.util.Map<String, String> params) {
        mRequest.d(params);
    }

    /** Hands an answer's data context to the page's data manager. */
    public void composeComponents(DataManager2 dataManager, CartActionParams dataContext) {
        if (dataManager != null) {
            dataManager.compose(dataContext);
        }
    }

    public c getRequest() {
        return mRequest;
    }

    public void sendRequest(final RequestCallback callback, final CartActionParams dataContext, final Object requestData) {
        MtopRequest request = new MtopRequest();
        request.setApiName(mRequest.c());
        request.setVersion(mRequest.d());
        request.setNeedEcode(mRequest.k());
        request.setNeedSession(mRequest.l());
        request.setData(JSON.toJSONString(mRequest.f() == null ? new HashMap<String, String>() : mRequest.f()));
        RemoteBusiness.build(request).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                if (callback.isDealDataOuter(requestType, response, requestData)) {
                    callback.onSuccess(requestType, response, requestData, dataContext, new HashMap<String, Object>());
                    return;
                }
                com.taobao.android.ultron.datamodel.imp.a_2 target =
                        dataContext instanceof com.taobao.android.ultron.datamodel.imp.a_2
                                ? (com.taobao.android.ultron.datamodel.imp.a_2) dataContext
                                : new com.taobao.android.ultron.datamodel.imp.a_2(true);
                ParseResponseHelper helper = new ParseResponseHelper(target);
                helper.a(response);
                if (helper.a()) {
                    if (mDataManager != null) {
                        mDataManager.setDataContext(target);
                    }
                    callback.onSuccess(requestType, response, requestData, target, new HashMap<String, Object>());
                } else {
                    callback.onError(requestType, response, requestData, false, new HashMap<String, Object>());
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                callback.onError(requestType, response, requestData, false, new HashMap<String, Object>());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                callback.onError(requestType, response, requestData, true, new HashMap<String, Object>());
            }
        }).startRequest();
    }
}
