package hema.location;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * 发网关请求的 Builder：create(请求数据, 回调) 后可设请求上下文（回调时原样带回）、请求类型、
 * 页面名、请求方法，build / execute / send / start 时构建并发出（经 RequestManager）。
 */
public class MtopRequestBuilder2 extends MtopRequest3.Builder {

    private int requestType;
    private String pageName;
    /** A request the caller filled itself (api, version, JSON data), sent as it is. */
    private MtopRequest mtopRequest;
    /** A request switched off is built but not sent. */
    private boolean enabled = true;
    private boolean dailyEnv;
    private boolean requestFlag;

    public static MtopRequestBuilder2 create(IMTOPDataObject data, MtopCallback2 callback) {
        MtopRequestBuilder2 builder = new MtopRequestBuilder2();
        builder.setData(data);
        builder.setListener(callback);
        return builder;
    }

    public static MtopRequestBuilder2 create(MtopRequest request, MtopCallback2 callback) {
        MtopRequestBuilder2 builder = new MtopRequestBuilder2();
        builder.mtopRequest = request;
        builder.setListener(callback);
        return builder;
    }

    public static MtopRequestBuilder2 build(IMTOPDataObject data, MtopCallback2 callback) {
        return create(data, callback);
    }

    public static MtopRequestBuilder2 newBuilder(IMTOPDataObject data, MtopCallback2 callback) {
        return create(data, callback);
    }

    public static MtopRequestBuilder2 sendRequestDefault(IMTOPDataObject data, MtopCallback2 callback) {
        return create(data, callback);
    }

    /** 取消请求：之后不再回调 */
    public static void cancel(MtopRequest3 request) {
        RequestManager.getInstance().cancel(request);
    }

    /** 回调时带回的请求上下文 */
    public MtopRequestBuilder2 setRequestContext(Object context) {
        setExtra(context);
        return this;
    }

    public MtopRequestBuilder2 setTag(Object tag) {
        return setRequestContext(tag);
    }

    public MtopRequestBuilder2 setRequestType(int requestType) {
        this.requestType = requestType;
        return this;
    }

    /** requestType under another name: the id handed back to the callback */
    public MtopRequestBuilder2 setRequestId(int requestId) {
        return setRequestType(requestId);
    }

    /** Whether the request is meant for the daily (test) environment; there is one gateway here. */
    public MtopRequestBuilder2 setDailyEnv(boolean dailyEnv) {
        this.dailyEnv = dailyEnv;
        return this;
    }

    /** The caller's flag for this request (the cart's confirm sends it). */
    public MtopRequestBuilder2 setRequestFlag(boolean requestFlag) {
        this.requestFlag = requestFlag;
        return this;
    }

    public MtopRequestBuilder2 setFlag(boolean requestFlag) {
        return setRequestFlag(requestFlag);
    }

    /** Extra parameters (the cart's trace parameters, the splash's asac) go out as request headers. */
    public MtopRequestBuilder2 setExtraParams(java.util.Map<String, String> params) {
        addHeaders(params);
        return this;
    }

    /** 发起请求的页面（记录用） */
    public MtopRequestBuilder2 setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /** The page (class name) that sends the request */
    public MtopRequestBuilder2 setSource(String source) {
        return setPageName(source);
    }

    public String getPageName() {
        return pageName;
    }

    public MtopRequestBuilder2 setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public MtopRequestBuilder2 setMethod(MethodEnum method) {
        super.setMethod(method);
        return this;
    }

    @Override
    public MtopRequestBuilder2 setRetryTimes(int retryTimes) {
        super.setRetryTimes(retryTimes);
        return this;
    }

    public MtopRequestBuilder2 method(MethodEnum method) {
        return setMethod(method);
    }

    /** 构建并发出 */
    @Override
    public MtopRequest3 build() {
        MtopRequest3 request = super.build();
        if (enabled) {
            RequestManager.getInstance().send(request, requestType, mtopRequest);
        }
        return request;
    }

    /** The class the answer is parsed into (handed to the callback as its result) */
    public MtopRequestBuilder2 setResponseClass(Class<?> cls) {
        setClazz(cls);
        return this;
    }

    public MtopRequest3 execute() {
        return build();
    }

    public MtopRequest3 send() {
        return build();
    }

    public MtopRequest3 start() {
        return build();
    }

    public MtopRequest3 startRequest() {
        return build();
    }
}
