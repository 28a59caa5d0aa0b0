/*
 * Keeps one shared set of outstanding requests and sends each through RemoteBusiness on the IO
 * executor. send registers the request and wraps its MtopCallback2 in a listener that forwards
 * only while the request is still in the set, so removing it there both cancels it and marks it
 * answered. The set is synchronized and holds requests by weak keys.
 */
package hema.location;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 网关请求的执行：登记构建出的请求，在 app 的 IO 线程池（ThreadPools）经 RemoteBusiness 发出，结果回到主线程后交给请求的
 * MtopCallback2（请求上下文为 Builder 设的 extra）；已取消的请求不再回调。
 */
public final class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private final Set<MtopRequest3> pending = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<MtopRequest3, Boolean>()));
    private final ExecutorService executor = ThreadPools.getIoExecutor();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** 登记一个构建好的请求（发出前可取消） */
    public void register(MtopRequest3 request) {
        if (request != null) {
            pending.add(request);
        }
    }

    public void cancel(MtopRequest3 request) {
        if (request != null) {
            pending.remove(request);
        }
    }

    public boolean isPending(MtopRequest3 request) {
        return pending.contains(request);
    }

    /** 发出请求；requestType 原样回给回调 */
    public void send(final MtopRequest3 request, final int requestType) {
        send(request, requestType, null);
    }

    /** 发出请求；mtopRequest 不为空时按它（调用方自己填好的 api、版本和数据）发出 */
    public void send(final MtopRequest3 request, final int requestType, final MtopRequest mtopRequest) {
        // With neither data on the request nor a ready MtopRequest there is nothing to send; the
        // call returns without registering and no callback ever fires.
        if (request == null || (request.getData() == null && mtopRequest == null)) {
            return;
        }
        register(request);
        final MtopCallback2 callback = request.getListener();
        // The extra is read once here and handed back as the request context, in place of the
        // context RemoteBusiness reports.
        final Object requestContext = request.getExtra();
        final RemoteBusiness business = mtopRequest != null ? RemoteBusiness.build(mtopRequest) : RemoteBusiness.build(request.getData());
        if (request.getMethod() != null) {
            business.reqMethod(request.getMethod());
        }
        if (request.isUseWua()) {
            business.useWua();
        }
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
                // remove returns true only for the first answer of a still registered request, so
                // a cancelled request is dropped and none is answered twice.
                if (pending.remove(request) && callback != null) {
                    callback.onSuccess(type, response, requestContext, outDo);
                }
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                // A business error is passed on with systemError false, while onSystemError below
                // passes true.
                if (pending.remove(request) && callback != null) {
                    callback.onError(false, type, response, requestContext);
                }
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                if (pending.remove(request) && callback != null) {
                    callback.onError(true, type, response, requestContext);
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The request's class tells RemoteBusiness which output type to parse the answer
                // into.
                business.startRequest(requestType, request.getClazz());
            }
        });
    }
}
