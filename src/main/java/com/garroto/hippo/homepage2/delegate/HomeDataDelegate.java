/*
 * Loads a channel tab page by page. load asks for page 0, and loadMore asks for the page counter
 * left by the last success. Each request cancels the one still pending. The pending field is also
 * the token a callback checks to see whether it still belongs to the newest request. A success
 * parses the body's "data" into a HomeResultModel, advances page and hasMore, and reports to
 * ChannelLoadCallback. An error reports code 1 for a network failure or 2 for a server failure.
 */
package com.garroto.hippo.homepage2.delegate;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.category.network.MtopWdkRenderQueryChannelPageRequest;
import com.garroto.hippo.homepage2.model.HomeResultModel;

import hema.location.ChannelDataSource;
import hema.location.ChannelLoadCallback;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Loads a channel tab's page (its biz tab type, for its shop) page by page, and hands each page to
 * the callback; a newer load replaces one in flight.
 */
public class HomeDataDelegate {
    /**
     * The request type is passed back in the callback. For REQUEST_FIRST the page tag handed to
     * onLoadSuccess is null; otherwise it is the page index as text.
     */
    public static final int REQUEST_FIRST = 0;
    public static final int REQUEST_MORE = 1;

    private final Activity activity;
    private final ChannelDataSource dataSource;
    private ChannelLoadCallback callback;
    private MtopRequest3 pending;
    private int page;
    private boolean hasMore;

    public HomeDataDelegate(Activity activity, ChannelDataSource dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

    public void setCallback(ChannelLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads the first page.
     */
    public void load(boolean showRefreshAnim, boolean refresh) {
        // With no callback set, the request is still sent, but its answer is dropped.
        if (callback != null) {
            callback.onLoadStart(showRefreshAnim);
        }
        // A first-page load always goes out, even if a loadMore is pending, because request
        // cancels that one.
        request(REQUEST_FIRST, 0, refresh);
    }

    /**
     * Loads the next page, once the first is in and while more follow.
     */
    public void loadMore() {
        // A next page is requested only when nothing is in flight, a first page has succeeded
        // (page > 0) and the last answer said more follow. Example: after the first page succeeds,
        // page is 1, so the next request asks for index 1; when that succeeds, page becomes 2.
        if (pending == null && page > 0 && hasMore) {
            request(REQUEST_MORE, page, false);
        }
    }

    private void request(final int requestType, final int pageIndex, final boolean refresh) {
        // The cancelled request's late callbacks fail the identity check below and are ignored.
        if (pending != null) {
            MtopRequestBuilder2.cancel(pending);
        }
        ILocationProvider location = ServiceLocator.getInstance().getService(ILocationProvider.class);
        MtopWdkRenderQueryChannelPageRequest request = new MtopWdkRenderQueryChannelPageRequest();
        request.setPageType(dataSource.bizTabType);
        request.setShopIds(dataSource.shopId);
        request.setLocationIds(location == null ? null : location.getAddressId());
        request.setPagination(String.valueOf(pageIndex));
        // The callback is built before create returns the request, so a one-element array lets the
        // callback compare against its own request once it exists.
        final MtopRequest3[] self = new MtopRequest3[1];
        self[0] = pending = MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int i, MtopResponse response, Object o, BaseOutDo baseOutDo) {
                // Answers from a replaced request are dropped, as are answers that arrive while
                // the activity is finishing.
                if (pending != self[0] || callback == null || activity.isFinishing()) {
                    return;
                }
                pending = null;
                JSONObject data = null;
                try {
                    // The bytes are decoded with the platform's default charset. Any parse
                    // failure, or a body without "data", leaves data null and reports a load
                    // error.
                    data = JSON.parseObject(new String(response.getBytedata())).getJSONObject("data");
                } catch (Exception ignored) {
                }
                if (data == null) {
                    callback.onLoadError(0, "");
                    return;
                }
                HomeResultModel model = HomeResultModel.parse(data);
                // The next page index is one past the page that just loaded.
                page = pageIndex + 1;
                hasMore = model.hasMore;
                callback.onLoadSuccess(requestType, response, model, requestType == REQUEST_FIRST ? null : String.valueOf(pageIndex), refresh);
            }

            @Override
            public void onError(boolean systemError, int i, MtopResponse response, Object o) {
                if (pending != self[0] || callback == null) {
                    return;
                }
                pending = null;
                // A null response counts as a network failure (1); any other failure counts as a
                // server failure (2).
                boolean network = response == null || response.isNetworkError();
                callback.onRequestError(requestType, response, "", network ? 1 : 2);
            }
        }).start();
    }
}
