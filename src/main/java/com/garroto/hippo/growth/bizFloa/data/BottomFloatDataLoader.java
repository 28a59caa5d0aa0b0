/*
 * Builds one render query request from the page type, page name and pagination. When a location
 * service is registered, it adds the user's shop ids and address id, then sends the request as a
 * POST. Both outcomes go to the given ResponseCallback with the raw MtopResponse. Nothing is
 * parsed here, so callers such as the home popup dispatcher decode the data themselves.
 */
package com.garroto.hippo.growth.bizFloa.data;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.growth.network.ResponseCallback;
import com.garroto.hippo.launcher.splash.MtopWdkRenderQuerysinglepageRequest;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Asks the render service for a page's bottom bar: the resource page type, the page category
 * (home, category, search) and the page of results, for the user's shops and address.
 */
public class BottomFloatDataLoader {

    private final Context context;

    public BottomFloatDataLoader(Context context) {
        this.context = context;
    }

    public void load(String pageType, String page, int pagination, final ResponseCallback callback) {
        MtopWdkRenderQuerysinglepageRequest request = new MtopWdkRenderQuerysinglepageRequest();
        request.setPageType(pageType);
        // Pagination travels as text, so 0 is sent as "0".
        request.setPagination(String.valueOf(pagination));
        // The page name is sent wrapped in a JSON attribute, for example {"page":"Page_Home"}.
        JSONObject attribute = new JSONObject();
        attribute.put("page", page);
        request.setAttribute(attribute.toJSONString());
        ILocationProvider location = ServiceLocator.getInstance().findService(ILocationProvider.class);
        // Without a location service, the request goes out with no shop ids or address id.
        if (location != null) {
            request.setShopIds(location.getShopIds());
            request.setLocationIds(location.getAddressId());
        }
        MtopRequestBuilder2.build(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                // The callback is used without a null check, so callers must always pass one.
                callback.onSuccess(response);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                callback.onError(response);
            }
        }).setMethod(MethodEnum.POST).start();
    }
}
