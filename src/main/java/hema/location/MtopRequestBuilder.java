/*
 * Fluent builder: each setter writes straight into one request object made when the builder is
 * created and returns this, and build wraps that object with the context and bizName in an
 * MtopRequest2.
 */
package hema.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Builds an Ultron page request (build, adjust or submit) for the network gateway. */
public class MtopRequestBuilder {
    private final Context context;
    private final com.alibaba.android.ultron.trade.data.request.c request = com.alibaba.android.ultron.trade.data.request.c.a();
    private String bizName;

    public MtopRequestBuilder(Context context) {
        this.context = context;
    }

    public MtopRequestBuilder apiName(String apiName) {
        request.b(apiName);
        return this;
    }

    public MtopRequestBuilder apiVersion(String version) {
        request.c(version);
        return this;
    }

    public MtopRequestBuilder needEcode(boolean needEcode) {
        request.a(needEcode);
        return this;
    }

    public MtopRequestBuilder needSession(boolean needSession) {
        request.d(needSession);
        return this;
    }

    public MtopRequestBuilder usePost(boolean post) {
        request.c(post);
        return this;
    }

    public MtopRequestBuilder dataParams(Map<String, String> params) {
        // Copies the map, so later changes to the caller's map do not reach the request; null
        // becomes an empty map rather than null.
        request.c(params == null ? new HashMap<String, String>() : new HashMap<>(params));
        return this;
    }

    public MtopRequestBuilder bizName(String bizName) {
        this.bizName = bizName;
        return this;
    }

    public MtopRequest2 build() {
        // No copy is made: setters called after build still change the request held by the
        // returned MtopRequest2.
        return new MtopRequest2(context, request, bizName);
    }
}
