package hema.location;

import android.content.Context;

/** One Ultron page request made by MtopRequestBuilder, ready to send. */
public class MtopRequest2 {
    private final Context context;
    private final com.alibaba.android.ultron.trade.data.request.c request;
    private final String bizName;

    public MtopRequest2(Context context, com.alibaba.android.ultron.trade.data.request.c request, String bizName) {
        this.context = context;
        this.request = request;
        this.bizName = bizName;
    }

    public com.alibaba.android.ultron.trade.data.request.c getRequest() {
        return request;
    }

    public String getBizName() {
        return bizName;
    }

    /** Sends the request through the gateway; the answer is read into a new page data context. */
    public void send(RequestCallback callback) {
        new com.alibaba.android.ultron.trade.data.request.a_2(null, context, request)
                .sendRequest(callback, new com.taobao.android.ultron.datamodel.imp.a_2(true), null);
    }
}
