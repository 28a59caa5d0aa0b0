/*
 * Builds and sends the search module's network requests. Each static method fills a request object
 * from its arguments and from app state, such as experiment data, config and the current address,
 * then passes it with the caller's callback to MtopRequestBuilder2, and returns once it is sent;
 * results reach the caller only through that callback. sendRequest and sendRequestWithId instead
 * send a request the caller has already built, as a POST under a request id that is handed back.
 * Every method first checks the shared static $ipChange hook, and when it is set, forwards its
 * arguments there instead of running its own body.
 */
package com.garroto.hippo.search.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.search.model.ItemPageRefreshParams;

import hema.location.ConfigCenter2;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;
import hema.location.ShopContext;

import java.util.Random;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;

/**
 * <p>
 * 搜索模块使用到的mtop网络请求
 * </p>
 */

public class SearchRequests {

    /**
     * Read at the start of every method. When it holds an IpChange, the method's arguments go to
     * ipc$dispatch and the rest of the body is skipped; for the int-returning methods, the
     * dispatched result's intValue becomes the return value.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 获取筛选条件
     */
    public static void queryModuleResource(final String shopIds, final String channle, final String type, final String useChannel, final String flowEntry, final String extParam, final MtopCallback2 callback) {
        // Copying the volatile field into a local first means the instanceof check and the
        // dispatch call both see the same object, even if the field is reassigned in between.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3a297ee9", new Object[]{shopIds, channle, type, useChannel, flowEntry, extParam, callback});
            return;
        }

        // The flow channel, channel and render channel codes are fixed on every call; only
        // flowEntry and shopIds come straight from the arguments.
        final MtopWdkModuleQuerymoduleresourceRequest request = new MtopWdkModuleQuerymoduleresourceRequest();
        request.setFlowChannelCode("HMAPP");
        request.setFlowEntry(flowEntry);
        request.setShopIds(shopIds);
        request.setChannelCode("hm");
        request.setRenderChannelCode("HM");
        // The other four arguments travel as one JSON string in the extra field; fastjson leaves
        // out keys whose value is null by default.
        JSONObject extra = new JSONObject();
        extra.put("type", type);
        extra.put("channel", channle);
        extra.put("extParam", extParam);
        extra.put("useChannel", useChannel);
        request.setExtra(extra.toJSONString());

        MtopRequestBuilder2.create(request, callback).send();
    }

    /**
     * 筛选搜索商品
     */
    public static void querySearchPage(final ItemPageRefreshParams refreshParams, final MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("97b7df47", new Object[]{refreshParams, callback});
            return;
        }

        // A null or empty firstTextName gives tag type "2", and any other value gives "1"; for
        // example "Fruit" yields "1".
        final String tagType = TextUtils.isEmpty(refreshParams.firstTextName) ? "2" : "1";

        final QuerySearchPageRequest request = new MtopWdkRenderQuerySearchPageRequest();
        request.setRenderChannelCode(refreshParams.renderChannelCode);
        request.setShopIds(refreshParams.shopIds);
        JSONObject attribute = new JSONObject();
        // 历史搜索词
        attribute.put("historyWords", refreshParams.historyWords);
        attribute.put("channel", refreshParams.reqChannel);
        attribute.put("type", tagType);
        attribute.put("extParam", refreshParams.extParams);
        attribute.put("enhanceOpen", "0");
        // Each of the three experiment values is added only when it is non-empty, so null or ""
        // leaves its key out of the attribute JSON.
        String searchData = ShopContext.getSearchWordExperiment();
        if (!TextUtils.isEmpty(searchData)) {
            attribute.put("searchWordExposeData", searchData);
        }
        String clickData = ShopContext.getItemClickExperiment();
        if (!TextUtils.isEmpty(clickData)) {
            attribute.put("itemClickData", clickData);
        }
        String addCartData = ShopContext.getItemAddCartExperiment();
        if (!TextUtils.isEmpty(addCartData)) {
            attribute.put("itemAddCartData", addCartData);
        }

        // The config default of 0 means a missing or zero setting sends no deltime, and so does a
        // negative one; a value of 86400000 is sent as that Long.
        long tmpLong = ConfigCenter2.getInstance().getLong("search", "oftenSearchDelTime", 0L);
        if (tmpLong > 0) {
            attribute.put("deltime", Long.valueOf(tmpLong));
        }
        // The provider is looked up once and reused below. When it is null, cityCode, the location
        // ids and the geohash are all left unset, and the request is still sent.
        ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        if (locationProvider != null) {
            AddressModel addressModel = locationProvider.getCurrentAddress();
            if (addressModel != null) {
                attribute.put("cityCode", addressModel.cityCode);
            }
        }

        // The attribute JSON is serialized here, after all keys are in place, so any key put after
        // this line would not be sent.
        request.setAttribute(attribute.toJSONString());
        request.setBizTabType(refreshParams.bizTabType);
        // A pageType of zero or below leaves the request's own page type untouched.
        if (refreshParams.pageType > 0) {
            request.setPageType(refreshParams.pageType);
        }
        if (locationProvider != null) {
            request.setLocationIds(locationProvider.getAddressId());
            request.setLbsInfo(locationProvider.getGeoHash());
        }
        MtopRequestBuilder2.create(request, callback).send();
    }

    /**
     * 统一提交网络请求
     */
    public static int sendRequest(final IMTOPDataObject request, final MtopCallback2 mtopcallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("c62e24b8", new Object[]{request, mtopcallback})).intValue();
        }
        // A fresh Random seeded from the current millisecond picks the id, so it can be any int,
        // including negative values or zero. The same id is returned to the caller.
        return sendRequestWithId(Integer.valueOf(new Random(System.currentTimeMillis()).nextInt()), request, mtopcallback);
    }

    /**
     * 统一提交网络请求
     */
    public static int sendRequestWithId(final Integer requestId, final IMTOPDataObject request, final MtopCallback2 mtopcallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("e5a82f71", new Object[]{requestId, request, mtopcallback})).intValue();
        }
        // Every request sent here is a POST tagged with the search result page name, and the
        // request object also serves as its own request context.
        final MtopRequestBuilder2 builder = MtopRequestBuilder2.create(request, mtopcallback)
                .setPageName("com.garroto.hippo.search.SearchResultActivity")
                .setRequestContext(request)
                .setMethod(MethodEnum.POST);
        // A null id sets no request type, and the method then returns 0 instead of an id.
        if (null != requestId) {
            builder.setRequestType(requestId.intValue());
        }
        builder.send();
        return null != requestId ? requestId.intValue() : 0;
    }

    /**
     * 提供输入联想的数据
     *
     * @param query     查询词
     * @param storeIds  用于指定联想的门店
     * @param channel   渠道
     * @param extParams 扩展参数
     * @param callback  回调
     */
    public static void querySearchSuggest(final String query, final String storeIds, final String channel, final String extParams, final MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6cda5d5", new Object[]{query, storeIds, channel, extParams, callback});
            return;
        }
        // The arguments are copied as given; an empty query is not filtered out here.
        final MtopWdkSearchSuggestRequest request = new MtopWdkSearchSuggestRequest();
        request.setQuery(query);
        request.setStoreIds(storeIds);
        request.setChannel(channel);
        request.setExtParam(extParams);
        MtopRequestBuilder2.create(request, callback).send();
    }

    /**
     * 通过模板ID查询优惠券详情
     */
    public static void queryCouponDetail(final String templetId, final String couponSource, final MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9e0d2c1", new Object[]{templetId, couponSource, callback});
            return;
        }
        final MtopWdkMarketCouponQuerydetailRequest request = new MtopWdkMarketCouponQuerydetailRequest();
        request.setTemplateId(templetId);
        request.setCouponSource(couponSource);
        // The channel shop ids come from the current location provider's address id rather than
        // from an argument.
        request.setChannelShopIds(ServiceLocator.getInstance().getService(ILocationProvider.class).getAddressId());
        MtopRequestBuilder2.create(request, callback).send();
    }

    /**
     * 查询优惠券实例
     */
    public static void queryCouponInstance(final String couponInstanceId, final String channelShopsStr, final String couponDiscountTypes, final MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f2e1ab8b", new Object[]{couponInstanceId, channelShopsStr, couponDiscountTypes, callback});
            return;
        }
        final MtopWdkCouponInstanceRequest request = new MtopWdkCouponInstanceRequest();
        request.setCouponInstanceId(couponInstanceId);
        request.setChannelShopsStr(channelShopsStr);
        // The query channel is fixed, so only the instance id, the shop string and the discount
        // types vary between calls.
        request.setQueryChannel("queryForCouponSearch");
        request.setCouponDiscountTypes(couponDiscountTypes);
        MtopRequestBuilder2.create(request, callback).send();
    }
}
