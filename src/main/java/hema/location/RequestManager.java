package hema.location;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Sends each built MtopRequest3 through the network gateway and hands the answer to the request's
 * listener with the request's extra: onSuccess, or onError (systemError true for network and
 * gateway failures).
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void register(final MtopRequest3 request) {
        if (request.getData() == null) {
            return;
        }
        MtopRequest mtopRequest = ReflectUtil.convertToMtopRequest(request.getData());
        if (!TextUtils.isEmpty(request.getApiName())) {
            mtopRequest.setApiName(request.getApiName());
        }
        if (!TextUtils.isEmpty(request.getApiVersion())) {
            mtopRequest.setVersion(request.getApiVersion());
        }
        if (request.isNeedSession()) {
            mtopRequest.setNeedSession(true);
        }
        if (request.isNeedEcode()) {
            mtopRequest.setNeedEcode(true);
        }
        final MtopCallback2 listener = request.getListener();
        RemoteBusiness business = RemoteBusiness.build(mtopRequest).reqMethod(request.getMethod());
        if (request.isUseWua()) {
            business.useWua();
        }
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                if (listener != null && RequestBinder.isAlive(listener)) {
                    listener.onSuccess(requestType, response, request.getExtra(), outDo);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                if (listener != null && RequestBinder.isAlive(listener)) {
                    listener.onError(false, requestType, response, request.getExtra());
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                if (listener != null && RequestBinder.isAlive(listener)) {
                    listener.onError(true, requestType, response, request.getExtra());
                }
            }
        }).startRequest(0, request.getClazz());
    }
}
