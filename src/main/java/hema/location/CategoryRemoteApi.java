/*
 * One shared instance sends each request as a POST through the request builder, reads the answer's
 * bytes as text and parses the "data" object into the result models before calling back. The
 * first- and second-level calls keep their handles in fields, so each new one cancels the last.
 * requestSecondCategory and requestNavigation send the same request untracked, so the cancel
 * methods cannot reach them. A network error and an answer that does not parse both end in
 * onFailure with the tab or block id. The message is the server's when a response exists, else
 * empty.
 */
package hema.location;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.category.model.CategoryItemResult;
import com.garroto.hippo.category.model.Classification;
import com.garroto.hippo.category.model.CategoryItemModel;
import com.garroto.hippo.category.model.SecondCategoryResult;
import com.garroto.hippo.category.network.MtopWdkSgQueryClassifyPageRequest;
import com.garroto.hippo.category.network.params.SecondCategoryRequestParams;
import com.garroto.hippo.category.utils.CategoryRequestBuilder;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The category requests of the legacy (non-KMP) path: the classify page for the first and second
 * levels, and the goods list. Answers reach the callbacks parsed into the legacy models; a newer
 * first- or second-level request replaces one in flight.
 */
public final class CategoryRemoteApi {
    /**
     * The single instance owns the two request fields below, so a first-level request from one
     * screen cancels one still open from another.
     */
    private static final CategoryRemoteApi INSTANCE = new CategoryRemoteApi();

    /**
     * Handle of the tracked first-level request, or null. Only requestFirstClassify sets it and
     * only cancelFirstRequest clears it, so it stays set after the answer arrives.
     */
    private MtopRequest3 firstRequest;
    private MtopRequest3 secondRequest;

    private CategoryRemoteApi() {
    }

    public static CategoryRemoteApi getInstance() {
        return INSTANCE;
    }

    /**
     * The older request is cancelled before the new one is built, so at most one tracked
     * first-level request is open at a time.
     */
    public void requestFirstClassify(int tabId, SecondCategoryRequestParams params, CategoryResultCallback callback) {
        cancelFirstRequest();
        firstRequest = requestClassifyPage(tabId, params, false, callback);
    }

    public void requestSecondClassify(int tabId, SecondCategoryRequestParams params, CategoryResultCallback callback) {
        cancelSecondRequest();
        secondRequest = requestClassifyPage(tabId, params, true, callback);
    }

    /**
     * Same request as requestSecondClassify, but its handle is dropped: it neither cancels the
     * tracked second-level request nor can be cancelled by cancelSecondRequest.
     */
    public void requestSecondCategory(int tabId, SecondCategoryRequestParams params, CategoryResultCallback callback) {
        requestClassifyPage(tabId, params, true, callback);
    }

    /**
     * First-level fields only, and untracked like requestSecondCategory.
     */
    public void requestNavigation(int tabId, SecondCategoryRequestParams params, CategoryResultCallback callback) {
        requestClassifyPage(tabId, params, false, callback);
    }

    /**
     * params must not be null. second adds the level-two filters (category ids, biz type, render
     * type, scene) on top of the shop, source, location and tracking fields that both levels send.
     * The returned handle is what the tracked callers store for cancelling.
     */
    private MtopRequest3 requestClassifyPage(final int tabId, SecondCategoryRequestParams params, boolean second,
                                             final CategoryResultCallback callback) {
        MtopWdkSgQueryClassifyPageRequest request = new MtopWdkSgQueryClassifyPageRequest();
        request.setShopIds(params.shopIds);
        request.setSource(params.source);
        request.setLocationId(params.locationId);
        request.setTrackInfo(params.trackInfo);
        if (second) {
            request.setCatIds(params.catIds);
            request.setBizType(params.bizType);
            request.setCatId(params.catId);
            request.setExcludeItemTags(params.excludeItemTags);
            request.setPageRenderType(params.pageRenderType);
            request.setScene(params.scene);
        }
        return MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int i, MtopResponse response, Object o, BaseOutDo baseOutDo) {
                String text = new String(response.getBytedata());
                SecondCategoryResult result = parseClassifyPage(text);
                if (result == null) {
                    // An answer that arrives but does not parse is reported like a request
                    // failure, with an empty message.
                    callback.onFailure(tabId, "");
                } else {
                    callback.onSuccess(tabId, result);
                }
            }

            @Override
            public void onError(boolean systemError, int i, MtopResponse response, Object o) {
                // Uses the server's message when there is a response, otherwise an empty string.
                callback.onFailure(tabId, response == null ? "" : response.getRetMsg());
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean b, MtopResponse response) {
                return null;
            }
        }).setMethod(MethodEnum.POST).start();
    }

    /**
     * The "data" of a classify page answer, with each classification's resources made into beans
     * as its scene type asks. Null when the text holds no data.
     */
    static SecondCategoryResult parseClassifyPage(String text) {
        // Any exception in the walk, such as text that is not JSON or a missing scenes or content
        // list, is caught and becomes null, which the caller reports as a failure.
        try {
            JSONObject data = JSON.parseObject(text).getJSONObject("data");
            if (data == null) {
                return null;
            }
            SecondCategoryResult result = data.toJavaObject(SecondCategoryResult.class);
            result.responseText = text;
            for (CategoryItemModel scene : result.scenes) {
                // The scene's type decides the bean for every classification inside that scene.
                for (Classification classification : scene.content) {
                    classification.wrapResource(scene.scenetype);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public void queryItemList(Activity activity, final int blockId, CategoryRequestBuilder builder,
                              final ItemQueryCallback callback) {
        // Fires before the request is sent, so this method always reports a page that is not from
        // the cache.
        callback.onComplete(false);
        MtopRequestBuilder2.create(builder.build(), new MtopCallback2() {
            @Override
            public void onSuccess(int i, MtopResponse response, Object o, BaseOutDo baseOutDo) {
                String text = new String(response.getBytedata());
                CategoryItemResult result = null;
                try {
                    JSONObject data = JSON.parseObject(text).getJSONObject("data");
                    result = data == null ? null : data.toJavaObject(CategoryItemResult.class);
                } catch (Exception ignored) {
                }
                // A finishing page gets onFailure instead of the parsed list, so no result is
                // applied to a closing screen.
                if (result == null || activity.isFinishing()) {
                    callback.onFailure(blockId, "");
                    return;
                }
                result.responseText = text;
                callback.onSuccess(blockId, result);
            }

            @Override
            public void onError(boolean systemError, int i, MtopResponse response, Object o) {
                callback.onFailure(blockId, response == null ? "" : response.getRetMsg());
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean b, MtopResponse response) {
                return null;
            }
        }).setMethod(MethodEnum.POST).start();
    }

    /**
     * Cancels and forgets the tracked request; with none tracked it does nothing.
     */
    public void cancelFirstRequest() {
        if (firstRequest != null) {
            MtopRequestBuilder2.cancel(firstRequest);
            firstRequest = null;
        }
    }

    public void cancelSecondRequest() {
        if (secondRequest != null) {
            MtopRequestBuilder2.cancel(secondRequest);
            secondRequest = null;
        }
    }

    /**
     * Only onSuccess must be written; failures are dropped unless onFailure is overridden.
     */
    public abstract static class CategoryResultCallback {
        public abstract void onSuccess(int tabId, SecondCategoryResult result);

        public void onFailure(int tabId, String msg) {
        }
    }

    /**
     * The first argument of each result carries the block id given to queryItemList.
     */
    public interface ItemQueryCallback {
        void onSuccess(int tabId, CategoryItemResult result);

        void onFailure(int tabId, String msg);

        /**
         * Called first; true when the page came from the cache.
         */
        void onComplete(boolean fromCache);
    }
}
