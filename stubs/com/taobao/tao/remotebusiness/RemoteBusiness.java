// Stand-in for the network gateway's business request builder. startRequest answers the request
// through the stand-in gateway (mtopsdk.mtop.intf.Mtop: the run's answer folder, else a network
// failure) and calls the registered listener on the main thread after startRequest returns:
// onSuccess for a SUCCESS answer (with the body parsed into the given output class), onSystemError
// for network and gateway errors when the listener is an IRemoteBaseListener, else onError;
// syncRequest returns the answer on the calling thread.
package com.taobao.tao.remotebusiness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class RemoteBusiness {
    private final Context context;
    private final MtopRequest request;
    private IRemoteListener listener;
    private MethodEnum method = MethodEnum.POST;
    private int bizId;
    private boolean errorNotifyAfterCache;
    private boolean useWua;

    protected RemoteBusiness(Context context, MtopRequest request) {
        this.context = context;
        this.request = request;
    }

    public static RemoteBusiness build(IMTOPDataObject dataObject) {
        return new RemoteBusiness(null, ReflectUtil.convertToMtopRequest(dataObject));
    }

    public static RemoteBusiness build(Context context, IMTOPDataObject dataObject, String ttid) {
        return new RemoteBusiness(context, ReflectUtil.convertToMtopRequest(dataObject));
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(null, request);
    }

    public RemoteBusiness registeListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public RemoteBusiness registerListener(IRemoteListener listener) {
        return registeListener(listener);
    }

    public RemoteBusiness setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public RemoteBusiness setErrorNotifyAfterCache(boolean errorNotifyAfterCache) {
        this.errorNotifyAfterCache = errorNotifyAfterCache;
        return this;
    }

    public RemoteBusiness useWua() {
        this.useWua = true;
        return this;
    }

    public RemoteBusiness reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    /** Answers the request on the calling thread, with no listener. */
    public MtopResponse syncRequest() {
        return Mtop.instance(context).syncRequest(request);
    }

    public void startRequest(final int requestType, final Class<?> outputClass) {
        final MtopResponse response = Mtop.instance(context).syncRequest(request);
        final IRemoteListener target = listener;
        final Object reqContext = null;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.isApiSuccess()) {
                    target.onSuccess(requestType, response, parseOutput(response, outputClass), reqContext);
                } else if (target instanceof IRemoteBaseListener && (response.isNetworkError()
                        || response.isMtopSdkError() || response.isSystemError())) {
                    ((IRemoteBaseListener) target).onSystemError(requestType, response, reqContext);
                } else {
                    target.onError(requestType, response, reqContext);
                }
            }
        });
    }

    private static BaseOutDo parseOutput(MtopResponse response, Class<?> outputClass) {
        if (outputClass == null || !BaseOutDo.class.isAssignableFrom(outputClass) || response.getBytedata() == null) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(response.getBytedata(), outputClass);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
