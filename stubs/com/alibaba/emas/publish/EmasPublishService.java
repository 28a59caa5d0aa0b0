// Stand-in for the release-publishing service client. There is no publishing server here:
// registrations are kept, and a combined update query is answered through the network gateway
// stand-in by the answer API_COMBINE (its data: {"hasUpdate": ..., "updateInfo": [...]}); with no
// answer it gets none (null), as when the request fails, so the app sees no update.
package com.alibaba.emas.publish;

import android.content.Context;

import com.alibaba.emas.publish.channel.mtop.PublishMtopResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import java.util.ArrayList;
import java.util.List;

public class EmasPublishService {
    private static final EmasPublishService INSTANCE = new EmasPublishService();
    /** The API name of the combined update query's answer. */
    public static final String API_COMBINE = "mtop.emas.publish.combine.active";
    private final List<EmasPublishRequest> registered = new ArrayList<>();
    private Context context;
    private String appKey;

    public static EmasPublishService getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean debug, String appKey, String appSecret) {
        this.context = context;
        this.appKey = appKey;
    }

    public synchronized void registEmasPublish(EmasPublishRequest request) {
        if (request != null) {
            registered.add(request);
        }
    }

    public PublishMtopResponse sendCombineActiveMtop(b request) {
        MtopRequest query = new MtopRequest();
        query.setApiName(API_COMBINE);
        query.setVersion("1.0");
        query.setData(JSON.toJSONString(request));
        MtopResponse response = Mtop.instance(context).syncRequest(query);
        if (!response.isApiSuccess() || response.getBytedata() == null) {
            return null;
        }
        JSONObject data = JSON.parseObject(new String(response.getBytedata())).getJSONObject("data");
        return data == null ? null : data.toJavaObject(PublishMtopResponse.class);
    }
}
