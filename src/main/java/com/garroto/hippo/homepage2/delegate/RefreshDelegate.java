package com.garroto.hippo.homepage2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.mtop.MtopWdkSgQueryinnerpageRequest;

import hema.location.ChannelLoadCallback;
import hema.location.HomeCache;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Loads the home page from the server for the current shop and hands the result to its
 * callback. Results are kept in HomeCache for the next start. A reload is skipped while one is in
 * flight unless it is a forced load.
 */
public class RefreshDelegate {
    /**
     * Error types passed as the cache policy: 1 the network failed, 2 the server refused.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SERVER = 2;

    private final Activity activity;
    private ChannelLoadCallback callback;
    private MtopRequest3 pendingRequest;
    private int requestId;
    private long loadedUserId;
    private String loadedAddressId;
    private int loadedLocationStatus;

    public RefreshDelegate(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ChannelLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * The page model of a stored "data" object.
     */
    public HomeResultModel parse(JSONObject data) {
        return HomeResultModel.parse(data);
    }

    /**
     * Shows a cached page at once, before the network answers.
     */
    public void loadCache(HomeResultModel cached) {
        if (cached != null && callback != null && !callback.isDestroyed()) {
            callback.onDataReady(0, null, cached, "", true);
        }
    }

    public boolean isBusy() {
        return pendingRequest != null;
    }

    /**
     * Requests the page. A forced load (loadMore) replaces a load in flight.
     */
    public void refresh(boolean loadMore, boolean changeUi) {
        if (isBusy()) {
            if (!loadMore) {
                return;
            }
            cancel();
        }
        ILocationProvider location = ServiceLocator.getInstance().getService(ILocationProvider.class);
        String shopIds = location == null ? null : location.getShopIds();
        loadedAddressId = location == null ? null : location.getAddressId();
        loadedLocationStatus = location == null ? 0 : location.getLocationStatus();
        loadedUserId = HMLogin.getUserId();

        MtopWdkSgQueryinnerpageRequest request = new MtopWdkSgQueryinnerpageRequest();
        request.setShopIds(shopIds);
        final int id = ++requestId;
        pendingRequest = MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int i, MtopResponse response, Object o, BaseOutDo baseOutDo) {
                if (id != requestId) {
                    return;
                }
                pendingRequest = null;
                JSONObject data = null;
                try {
                    JSONObject body = JSON.parseObject(new String(response.getBytedata()));
                    data = body == null ? null : body.getJSONObject("data");
                } catch (Exception ignored) {
                }
                if (callback == null || callback.isDestroyed()) {
                    return;
                }
                if (data == null) {
                    callback.onNetworkError(ERROR_SERVER, response, "", ERROR_SERVER);
                    callback.onRefreshDone(false);
                    return;
                }
                HomeCache.getInstance().saveHomePageData(data.toJSONString());
                callback.onDataReady(0, response, HomeResultModel.parse(data), "", false);
                callback.onRefreshDone(false);
            }

            @Override
            public void onError(boolean systemError, int i, MtopResponse response, Object o) {
                if (id != requestId) {
                    return;
                }
                pendingRequest = null;
                if (callback == null || callback.isDestroyed()) {
                    return;
                }
                boolean network = response == null || response.isNetworkError();
                int type = network ? ERROR_NETWORK : ERROR_SERVER;
                callback.onNetworkError(type, response, "", type);
                callback.onRefreshDone(false);
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean b, MtopResponse response) {
                return null;
            }
        }).setMethod(MethodEnum.POST).start();
    }

    public void cancel() {
        if (pendingRequest != null) {
            MtopRequestBuilder2.cancel(pendingRequest);
            pendingRequest = null;
        }
        requestId++;
    }

    /**
     * The user the shown page was loaded for.
     */
    public long getLoadedUserId() {
        return loadedUserId;
    }

    /**
     * True when the address differs from the one the page was loaded for.
     */
    public boolean checkAddressChanged() {
        ILocationProvider location = ServiceLocator.getInstance().getService(ILocationProvider.class);
        String addressId = location == null ? null : location.getAddressId();
        return !TextUtils.equals(addressId, loadedAddressId);
    }

    /**
     * True when the location's decide status differs from the one the page was loaded with.
     */
    public boolean isDecisionChanged() {
        ILocationProvider location = ServiceLocator.getInstance().getService(ILocationProvider.class);
        return location != null && location.getLocationStatus() != loadedLocationStatus;
    }

    public void release() {
        cancel();
        callback = null;
    }
}
