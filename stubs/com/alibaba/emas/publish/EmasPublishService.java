// Stand-in for the release-publishing service client. There is no publishing server here:
// registrations are kept, and a combined update query gets no answer (null), as when the request
// fails, so the app sees no update.
package com.alibaba.emas.publish;

import android.content.Context;

import com.alibaba.emas.publish.channel.mtop.PublishMtopResponse;

import java.util.ArrayList;
import java.util.List;

public class EmasPublishService {
    private static final EmasPublishService INSTANCE = new EmasPublishService();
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
        return null;
    }
}
