/*
 * Sends three kinds of network requests for the category screen and hands their results to
 * callers: channel-page data parsed by parseLifeService and delivered through LifeServiceCallback,
 * coupon applications reported through CouponCallback, and bottom-bar recommendations kept in an
 * in-memory cache. The cache maps a key built from business code, shop ids and current address id
 * to a CacheEntry whose latch is released when its request ends. fetchRecommend creates or reuses
 * entries under the entries lock, and getRecommend blocks on an entry, issuing a new request when
 * the cached one is stale or produced no data.
 */
package hema.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.category.model.ClassResourceFirstRecommend;
import com.garroto.hippo.category.model.LifeServiceDataBean;
import com.garroto.hippo.category.network.MtopWdkClassifyRecommendRequest;
import com.garroto.hippo.category.network.MtopWdkGnuBenefitplatformBenefitApplycouponRequest;
import com.garroto.hippo.category.network.MtopWdkRenderQueryChannelPageRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 分类数据管理,缓存分类相关数据
 */
public class CategoryDataManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile CategoryDataManager instance;

    private CategoryDataManager() {
    }

    public static CategoryDataManager getInstance() {
        if (instance == null) {
            synchronized (CategoryDataManager.class) {
                if (instance == null) {
                    instance = new CategoryDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts a channel-page request for the given page type and shops, tagged with the current
     * address id from ILocationProvider; retryTimes is passed on to the request builder.
     */
    public void queryChannelPage(int retryTimes, String shopId, String pageType, final LifeServiceCallback callback) {
        MtopWdkRenderQueryChannelPageRequest request = new MtopWdkRenderQueryChannelPageRequest();
        request.setPageType(pageType);
        request.setShopIds(shopId);
        request.setLocationIds(
            com.ali.adapt.api.a_2.a().a(ILocationProvider.class).getAddressId());
        MtopRequestBuilder2.create(request, new MtopCallback2() {
                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext,
                                      BaseOutDo baseOutDo) {
                    try {
                        // Any exception while reading or parsing the body, for example a null byte
                        // array, is caught below and reported as a failure with an empty error
                        // code.
                        final String content = new String(mtopResponse.getBytedata());
                        final LifeServiceDataBean data = parseLifeService(content);
                        if (data != null) {
                            // Parsed data reaches the callback through a task posted to
                            // TaskExecutor, while failures call the callback directly.
                            TaskExecutor.postTaskImmediate(new NamedTask("hm.category.lifeService_head") {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onData(requestType, data);
                                    }
                                }
                            });
                        } else {
                            // Reached when parseLifeService returns null, which it does on any
                            // parse exception, or when the bean it builds is null.
                            if (callback != null) {
                                callback.onFailure(requestType, "返回数据格式错误");
                            }

                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailure(requestType, "");
                        }
                    }
                }

                @Override
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    if (callback != null) {
                        callback.onFailure(requestType, mtopResponse != null ? mtopResponse.getRetCode() : "");
                    }
                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    return null;
                }
            })
            .setRetryTimes(retryTimes)
            .setMethod(MethodEnum.POST)
            .execute();
    }

    public void applyCoupon(int retryTimes, String templateId, String identityNumber,
                            final CouponCallback callback) {
        MtopWdkGnuBenefitplatformBenefitApplycouponRequest request = new MtopWdkGnuBenefitplatformBenefitApplycouponRequest();
        request.setTemplateId(templateId);
        request.setApplyChannel("benefitPlatform");
        request.setCouponSource("ump");
        request.setIdentityNumber(identityNumber);
        MtopRequestBuilder2.create(request, new MtopCallback2() {
                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext,
                                      BaseOutDo baseOutDo) {
                    // This callback has no try block, so a parse exception here propagates out of
                    // onSuccess instead of reaching the callback.
                    String content = new String(mtopResponse.getBytedata());
                    JSONObject json = JSON.parseObject(content);

                    JSONObject data = json != null ? json.getJSONObject("data") : null;
                    if (data != null) {
                        // getBooleanValue yields false when success is absent, so a data object
                        // without the flag is reported as a failure with its errorCode and
                        // message.
                        boolean success = data.getBooleanValue("success");
                        if (success) {
                            if (callback != null) {
                                callback.onData(requestType, data);
                            }
                        } else {
                            String errorCode = data.getString("errorCode");
                            if (callback != null) {
                                callback.onFailure(requestType, errorCode, data.getString("message"));
                            }
                        }
                    } else {
                        // A body without a data object, or one that parsed to null, is reported
                        // with a fixed format-error code and a fixed user-facing message.
                        if (callback != null) {
                            callback.onFailure(requestType, "返回数据格式错误", "网络开小差了");
                        }

                    }
                }

                @Override
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    if (callback != null) {
                        callback.onFailure(requestType, mtopResponse != null ? mtopResponse.getRetCode() : "", "网络开小差了");
                    }

                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    return null;
                }
            })
            .setRetryTimes(retryTimes)
            .setMethod(MethodEnum.POST)
            .execute();
    }

    /**
     * 解析
     * <pre>
     *       [
     *           sceneType:[list]
     *           ...
     *       ]
     * </pre>
     */
    public static LifeServiceDataBean parseLifeService(final String jsonStr) {
        // Maps each structure name to a JSON array; the header config is stored as a one-element
        // array under service_header_info so it has the same shape as the scenes.
        final Map<String, JSONArray> waitCreateStructures = new HashMap<>();
        try {
            // Any exception, including unparseable input or a null parse result, is caught below
            // and turns the whole result into null.
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            // 根据content后台的接口数据格式,直接取数据节点
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                // 取header的配置数据
                JSONObject extendInfo = data.getJSONObject("extendInfo");
                if (extendInfo != null) {
                    JSONArray extendInfoArray = new JSONArray();
                    extendInfoArray.add(extendInfo);
                    waitCreateStructures.put("service_header_info", extendInfoArray);
                }

                JSONArray lifeServices = data.getJSONArray("scenes");
                if (CollectionUtils.isNotEmpty(lifeServices)) {
                    // Example: scenes [{sceneType:"a", subScenes:[x]}, {sceneType:"b",
                    // subScenes:[]}] adds only a to [x], since empty sub-scene lists are skipped;
                    // a repeated sceneType overwrites the earlier entry.
                    for (int k = 0; k < lifeServices.size(); k++) {
                        JSONObject lifeService = lifeServices.getJSONObject(k);
                        if (lifeService != null) {
                            JSONArray subScenes = lifeService.getJSONArray("subScenes");
                            String sceneType = lifeService.getString("sceneType");
                            if (CollectionUtils.isNotEmpty(subScenes)) {
                                waitCreateStructures.put(sceneType, subScenes);
                            }
                        }
                    }
                }
            }
            return LifeServiceDataBean.wrapJsonMapToBean(waitCreateStructures);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 加载底部推荐tab
     */
    public void loadBottomBarRecommend(String shopIds, String column) {
        // Starts or reuses the cached request only; the returned entry is dropped, so a later
        // getRecommend can find it already loaded or in flight.
        fetchRecommend("bottomBarRecmdTab", shopIds, column);
    }

    /* 预加载的缓存数据 */
    private final Map<String, CacheEntry> entries = new HashMap<>();

    /**
     * 同一个 key 对应一个 entry；缓存失效时原子替换 entry，并先结束旧 entry，
     * 这样正在等待旧 entry 的调用方会立刻返回。
     */
    private CacheEntry fetchRecommend(String bizCode, String shopIds, String column) {
        // Example key: bizCode bottomBarRecmdTab, shopIds s1 and address id L9 give
        // recommend_bottomBarRecmdTab_s1_L9, the same form getRecommend rebuilds.
        final String locationId = com.ali.adapt.api.a_2.a().a(ILocationProvider.class).getAddressId();
        final String cacheKey = "recommend_" + bizCode + "_" + shopIds + "_" + locationId;
        final CacheEntry current;
        // The freshness check, the release of a stale entry and the insert of the new one all
        // happen under the entries lock, so concurrent callers for one key share a single fresh
        // entry.
        synchronized (entries) {
            CacheEntry existing = entries.get(cacheKey);
            if (existing != null && existing.isFresh()) {
                return existing;
            }
            if (existing != null) {
                existing.complete(false);
            }
            current = new CacheEntry();
            entries.put(cacheKey, current);
        }

        // The request is built and sent outside the lock; the entry is already in the map, so
        // later callers wait on it while it is in flight.
        MtopWdkClassifyRecommendRequest request = new MtopWdkClassifyRecommendRequest();
        request.setShopIds(shopIds);
        request.setLocationId(locationId);
        request.setBizCode("bottomBarRecmdTab");
        request.setClickFrom(column);

        MtopRequestBuilder2.create(request, new MtopCallback2() {
                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext,
                                      BaseOutDo baseOutDo) {
                    try {
                        // A body that fails to parse leaves data null but the entry still
                        // completes as successful, so awaitRecommend returns null for it.
                        current.data = JSON
                            .parseObject(new String(mtopResponse.getBytedata()))
                            .getJSONObject("data");
                    } catch (Exception ignored) {
                    }
                    current.complete(true);
                }

                @Override
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    current.complete(false);
                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    return null;
                }
            })
            .setMethod(MethodEnum.POST)
            .execute();
        return current;
    }

    /**
     * Rebuilds the key fetchRecommend uses for bottomBarRecmdTab and blocks the calling thread
     * until a result is available.
     */
    public ClassResourceFirstRecommend getRecommend(final String shopIds, String column) {
        final String cacheKey = "recommend_bottomBarRecmdTab_" + shopIds + "_"
                + com.ali.adapt.api.a_2.a().a(ILocationProvider.class).getAddressId();
        final CacheEntry current;
        synchronized (entries) {
            current = entries.get(cacheKey);
        }

        if (current != null && current.isFresh()) {
            // A fresh entry is awaited even while its request is still pending; a non-null result
            // is returned directly.
            ClassResourceFirstRecommend data = awaitRecommend(current, ClassResourceFirstRecommend.class);
            if (data != null) {
                return data;
            }
        }
        if (current != null) {
            synchronized (entries) {
                // Removes the entry only if it is still the one read above, so an entry another
                // thread installed in the meantime is kept.
                if (current == entries.get(cacheKey)) {
                    entries.remove(cacheKey);
                }
            }
        }

        // Starts a new request, or joins one another thread has just started, and waits on it; if
        // that also produces no data, null is returned.
        CacheEntry fresh = fetchRecommend("bottomBarRecmdTab", shopIds, column);
        return awaitRecommend(fresh, ClassResourceFirstRecommend.class);
    }

    // 阻塞到请求结束，再把数据转换成目标类型
    private <T> T awaitRecommend(CacheEntry entry, Class<T> clazz) {
        try {
            // Waits with no timeout until complete is called; the latch makes the data written
            // before countDown visible to this thread.
            entry.latch.await();
            JSONObject data = entry.data;
            return data != null ? data.toJavaObject(clazz) : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * One cached request: its latch has a count of one and is released by complete, after which
     * data holds the parsed data object or null.
     */
    public static final class CacheEntry {
        private static final int STATE_PENDING = 0;
        private static final int STATE_SUCCESS = 1;
        private static final int STATE_FAILED = 0;

        public JSONObject data;
        public final CountDownLatch latch = new CountDownLatch(1);
        public final long createdAt = System.currentTimeMillis();
        public int state = STATE_PENDING;

        private CacheEntry() {
        }

        public void complete(boolean success) {
            synchronized (this) {
                // state is written under the entry's lock and the latch counted down afterwards; a
                // second call rewrites state, and countDown on a released latch has no effect.
                state = success ? STATE_SUCCESS : STATE_FAILED;
            }
            latch.countDown();
        }

        public boolean isFresh() {
            // The expiry in milliseconds comes from the category config on each call, with 360000
            // as the default passed both to the lookup and to the parse.
            int cacheExpireTime = StringCodec.parseIntOr(ConfigCenter.get("category", "category_recommend_cache_expire_time", "360000"), 360000);
            synchronized (this) {
                // Example with the default: an entry created at 1,000,000 ms stays fresh while the
                // current time is at most 1,360,000 ms.
                return state >= STATE_PENDING && createdAt >= System.currentTimeMillis() - cacheExpireTime;
            }
        }
    }

    //-----------------------------------回调-----------------------------------

    /**
     * 生活服务回调
     */
    public interface LifeServiceCallback {
        void onFailure(int requestCode, String errorCode);

        void onData(int requestCode, LifeServiceDataBean dataBean);
    }

    public interface CouponCallback {
        void onFailure(int requestCode, String errorCode, String message);

        void onData(int requestCode, JSONObject data);
    }
}
