/*
 * Keeps one app-wide loader that asks the Mtop render service for the channel page of the current
 * shops and records whether that page is a category-circle page, which isCategoryCircle then
 * reports. requestChannelPage looks up the location provider once, cancels any request still
 * pending and tags the new one with a random requestId. The success callback compares the id it is
 * given against the field, so only the most recent request can change categoryCircle. Errors,
 * stale responses and responses with no matching scene leave the flag at its previous value.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.category.network.MtopWdkRenderQueryChannelPageRequest;

import java.util.Random;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 渠道页接口
 */
public class ChannelPageLoader {

    /**
     * Kept so the next requestChannelPage call can cancel a request that has not finished.
     */
    private MtopRequest3 pendingRequest;
    private ILocationProvider locationProvider;
    /**
     * Passed to the request through setRequestType and compared in onSuccess; each new call
     * overwrites it, which makes callbacks from older requests fail the check.
     */
    private int requestId;

    private final Random random = new Random(System.currentTimeMillis());

    /**
     * 是否商圈的渠道页
     */
    private boolean categoryCircle;

    /**
     * The JVM initializes the holder class on the first getInstance call, so the single instance
     * is created lazily and only once.
     */
    private static final class SingletonHolder {
        private static final ChannelPageLoader INSTANCE = new ChannelPageLoader();

        public static ChannelPageLoader getInstance() {
            return INSTANCE;
        }
    }

    public static ChannelPageLoader getInstance() {
        return ChannelPageLoader.SingletonHolder.getInstance();
    }

    public boolean isCategoryCircle() {
        return categoryCircle;
    }

    public void requestChannelPage() {
        if (this.locationProvider == null) {
            // The provider is looked up only while the cached field is null; after one successful
            // lookup it is reused.
            this.locationProvider = com.ali.adapt.api.ServiceLocator.getInstance().getService(ILocationProvider.class);
        }
        if (this.locationProvider == null) {
            // With no provider, no request is sent and categoryCircle keeps its current value.
            return;
        }
        if (pendingRequest != null) {
            MtopRequestBuilder2.cancel(pendingRequest);
        }
        requestId = this.random.nextInt();
        MtopWdkRenderQueryChannelPageRequest request = new MtopWdkRenderQueryChannelPageRequest();
        request.setShopIds(locationProvider.getShopIds());
        request.setPageType("201");
        pendingRequest = MtopRequestBuilder2.create(request,
                new MtopCallback2() {
                    @Override
                    public void onSuccess(int id, MtopResponse mtopResponse,
                                          Object requestContext, BaseOutDo mtopBaseOutDo) {
                        if (requestId != id) {
                            return;
                        }
                        try {

                            // The body is decoded with the platform default charset. A missing
                            // "data", "scenes", "content" or "resources" key, or an empty array,
                            // throws, and the catch below leaves the flag unchanged.
                            JSONObject jsonObject = JSONObject.parseObject(new String(mtopResponse.getBytedata()));
                            jsonObject = jsonObject.getJSONObject("data");
                            JSONArray scenes = jsonObject.getJSONArray("scenes");
                            for (int i = 0; i < scenes.size(); ++i) {
                                jsonObject = scenes.getJSONObject(i);
                                // Only the first scene with this sceneType is used, and only the
                                // first resource of its first content entry.
                                if ("500555".equals(jsonObject.getString("sceneType"))) {
                                    jsonObject = jsonObject.getJSONArray("content").getJSONObject(0);
                                    jsonObject = jsonObject.getJSONArray("resources").getJSONObject(0);
                                    // Any other bizScenario, including a missing one, sets the
                                    // flag to false; the return skips the remaining scenes.
                                    categoryCircle = "categoryCircle".equals(jsonObject.getString("bizScenario"));
                                    return;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(boolean isSystemError, int id, MtopResponse mtopResponse,
                                        Object requestContext) {
                    }

                    @Override
                    public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                        return null;
                    }
                }).setRequestType(requestId).start();
    }

}
