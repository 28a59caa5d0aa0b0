/*
 * Builds and sends the cart's network requests: bag query, single and batch add, minus, delete,
 * price query and checkout confirm. Each public method fills a request object with an API name and
 * version from a fresh CartApiSet, a cart source (cartFrom unless a non-empty override is given)
 * and a JSON exParams string, then hands it with a callback to MtopRequestBuilder2 and starts it.
 * Query, batch add, price and confirm go through sendRequestDefault or sendRequest, which drop the
 * request when the login session is invalid; add, minus and delete build their own builder without
 * that check. buildExParams and fillExParams put location and order-context fields into the add,
 * batch and minus payloads, and cartFrom is mutable state read by every request of the single
 * shared instance.
 */
package com.garroto.hippo.cart2.mtop.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartGoodsModel;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.cart2.mtop.request.addcart.MtopTradeAddBagRequest;
import com.garroto.hippo.cart2.mtop.request.addcartbatch.MtopTradeAddBagBatchRequest;
import com.garroto.hippo.cart2.mtop.request.confirm.MtopWdkCartConfirmRequestNew;
import com.garroto.hippo.cart2.mtop.request.count.MtopTradeQueryBagPriceWdkRequest;
import com.garroto.hippo.cart2.mtop.request.minuscart.MtopTradeMinusCartRequest;
import com.garroto.hippo.cart2.mtop.request.query.MtopTradeQueryBagWdkRequest;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.CartApiSet;
import hema.location.CartHelper;
import hema.location.CartMtopCallback;
import hema.location.CartParams;
import hema.location.CartResultCallback;
import hema.location.CartTracker;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter2;
import hema.location.EagleEyeParams;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Every method reads $ipChange once into a local; when it is null the body runs here, otherwise
 * the arguments, with primitives boxed into wrapper objects, go to ipc$dispatch and its result is
 * cast back to the method's return type.
 */
public class CartRequestManager {

    // Hot-patch hook; when set, calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    /**
     * Default source tag for every request that gets no non-empty override; setCartFrom restores
     * this same default on empty input, so it stays non-empty unless the public field is written
     * directly.
     */
    public String cartFrom = "hema_txd_client";

    /**
     * Resolved once in the constructor and may be null, which is why fillExParams and
     * queryBagPrice fall back to "" for the location fields.
     */
    private ILocationProvider locationProvider;

    /**
     * Private so that the only instance is the one Holder creates.
     */
    private CartRequestManager() {
        this.locationProvider = ServiceLocator.getInstance().get(ILocationProvider.class);
    }

    /**
     * Reading Holder.instance triggers Holder's class initialization on first use, which runs the
     * constructor exactly once.
     */
    public static CartRequestManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Holder.instance : (CartRequestManager) ipChange.ipc$dispatch("39ee8fdd", new Object[0]);
    }

    /**
     * True only when all three hold: a debuggable build, the DAILY environment type, and a
     * non-empty daily value in ConfigCenter2; every send path passes this to setDailyEnv.
     */
    private static boolean isDailyEnv() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Env.isDebuggable() && Env.getEnvType() == Env.EnvType.DAILY && !TextUtils.isEmpty(ConfigCenter2.getInstance().getDailyValue()) : ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[0])).booleanValue();
    }

    /**
     * Null or empty input resets cartFrom to the default rather than clearing it.
     */
    public void setCartFrom(String newCartFrom) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.cartFrom = TextUtils.isEmpty(newCartFrom) ? "hema_txd_client" : newCartFrom;
        } else {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, newCartFrom});
        }
    }

    /**
     * Paging is turned off, and the result is routed through CartResultCallback with request type
     * 1 and item id 0.
     */
    public void queryCartBag(String queryParam, HashMap<String, String> extraParams, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            CartApiSet cartApiSet = new CartApiSet();
            MtopTradeQueryBagWdkRequest mtopTradeQueryBagWdkRequest = new MtopTradeQueryBagWdkRequest();
            mtopTradeQueryBagWdkRequest.setAPI_NAME(cartApiSet.queryBagApi.api);
            mtopTradeQueryBagWdkRequest.setVERSION(cartApiSet.queryBagApi.version);
            mtopTradeQueryBagWdkRequest.setCartFrom(this.cartFrom);
            mtopTradeQueryBagWdkRequest.setIsPage(false);
            JSONObject jsonObject = new JSONObject();
            if (!CollectionUtils.isEmpty(extraParams)) {
                jsonObject.putAll(extraParams);
            }
            // Runs after extraParams are copied in, so any key it writes replaces the same key
            // taken from extraParams.
            CartParams.fillRequestParams(jsonObject, queryParam);
            mtopTradeQueryBagWdkRequest.setExParams(jsonObject.toJSONString());
            sendRequestDefault(mtopTradeQueryBagWdkRequest, new CartResultCallback(1, 0L, callback));
            return;
        }
        ipChange.ipc$dispatch("1df5486", new Object[]{this, queryParam, extraParams, callback});
    }

    /**
     * Sends a quantity decrease for one item; the source is customCartFrom when non-empty, else
     * cartFrom. The builder is started directly, so there is no session check and no explicit HTTP
     * method here.
     */
    public void minusCartItem(long itemId, long cartId, String skuId, long currentQuantity, String exParams, String customCartFrom, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopTradeMinusCartRequest mtopTradeMinusCartRequest = new MtopTradeMinusCartRequest();
            String from = this.cartFrom;
            if (!TextUtils.isEmpty(customCartFrom)) {
                from = customCartFrom;
            }
            mtopTradeMinusCartRequest.itemId = itemId;
            mtopTradeMinusCartRequest.cartId = cartId;
            mtopTradeMinusCartRequest.cartFrom = from;
            mtopTradeMinusCartRequest.exParams = buildExParams(exParams);
            mtopTradeMinusCartRequest.currentQuantity = currentQuantity;
            // A sku id of "0" is treated the same as an empty one and is left off the request.
            if (!TextUtils.isEmpty(skuId) && !"0".equals(skuId)) {
                mtopTradeMinusCartRequest.setSkuId(skuId);
            }
            // The item id is turned into a string key for the local cart data, e.g. 123 becomes
            // "123"; cartIds are only set when a cached model exists and its ids are non-empty.
            CartGoodsModel cartGoodsModel = CartDataManager.getInstance().getGoodsModelByItemId("" + itemId);
            if (cartGoodsModel != null && !TextUtils.isEmpty(cartGoodsModel.getCartIds())) {
                mtopTradeMinusCartRequest.cartIds = cartGoodsModel.getCartIds();
            }
            // Request type 6 with the batch flag off; the item id lets the callback tie the
            // response back to this item.
            CartMtopCallback cartMtopCallback = new CartMtopCallback(false, 6, itemId, callback);
            MtopRequestBuilder2 newBuilder = MtopRequestBuilder2.newBuilder(mtopTradeMinusCartRequest, cartMtopCallback);
            newBuilder.setDailyEnv(isDailyEnv());
            newBuilder.startRequest();
            return;
        }
        ipChange.ipc$dispatch("a1fb71ab", new Object[]{this, new Long(itemId), new Long(cartId), skuId, new Long(currentQuantity), exParams, customCartFrom, callback});
    }

    /**
     * Adds one item by POST with EagleEye tracing params; the request starts directly, without the
     * session check in sendRequest.
     */
    public void addCartItem(long itemId, String skuId, int quantity, String exParams, String customCartFrom, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Zero quantity is sent as 1; negative values pass through unchanged.
            if (quantity == 0) {
                quantity = 1;
            }
            CartApiSet cartApiSet = new CartApiSet();
            MtopTradeAddBagRequest mtopTradeAddBagRequest = new MtopTradeAddBagRequest();
            mtopTradeAddBagRequest.setAPI_NAME(cartApiSet.addBagApi.api);
            mtopTradeAddBagRequest.setVERSION(cartApiSet.addBagApi.version);
            String from = this.cartFrom;
            if (!TextUtils.isEmpty(customCartFrom)) {
                from = customCartFrom;
            }
            mtopTradeAddBagRequest.setItemId(itemId);
            if (!TextUtils.isEmpty(skuId) && !"0".equals(skuId)) {
                mtopTradeAddBagRequest.setSkuId(skuId);
            }
            String fullExParams = buildExParams(exParams);
            mtopTradeAddBagRequest.setQuantity(quantity);
            mtopTradeAddBagRequest.setCartFrom(from);
            mtopTradeAddBagRequest.setExParams(fullExParams);
            // fullExParams is the output of toJSONString, so parsing normally succeeds; idValue
            // becomes null if the key is absent and stays "" with a null jsonObject only when
            // parsing throws. Both values go to the callback.
            String idValue = "";
            JSONObject jsonObject = null;
            try {
                jsonObject = JSONObject.parseObject(fullExParams);
                if (jsonObject != null) {
                    idValue = jsonObject.getString("idValue");
                }
            } catch (Exception ignored) {
            }
            CartMtopCallback cartMtopCallback = new CartMtopCallback(false, 0, itemId, idValue, jsonObject, callback);
            MtopRequestBuilder2 newBuilder = MtopRequestBuilder2.newBuilder(mtopTradeAddBagRequest, cartMtopCallback);
            newBuilder.setDailyEnv(isDailyEnv());
            newBuilder.setExtraParams(EagleEyeParams.getParams());
            newBuilder.setMethod(MethodEnum.POST);
            newBuilder.startRequest();
            // Runs as soon as the request is started, before any response, so it counts attempts
            // whatever their outcome.
            CartTracker.trackPutInCart();
            return;
        }
        ipChange.ipc$dispatch("2d9dc076", new Object[]{this, new Long(itemId), skuId, new Integer(quantity), exParams, customCartFrom, callback});
    }

    /**
     * A null or empty list sends nothing and never calls cartRequestCallback.
     */
    public void deleteCarts(List<String> cartIds, String customCartFrom, final CartRequestCallback cartRequestCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!CollectionUtils.isEmpty((Collection) cartIds)) {
                if (TextUtils.isEmpty(customCartFrom)) {
                    customCartFrom = this.cartFrom;
                }
                MtopCartDeleteRequest mtopCartDeleteRequest = new MtopCartDeleteRequest();
                // Ids are sent as one JSON array string, e.g. ["a","b"] becomes "[\"a\",\"b\"]".
                mtopCartDeleteRequest.setCartIds(JSONArray.toJSONString(cartIds));
                mtopCartDeleteRequest.setCartFrom(customCartFrom);
                // Both outcomes report CartRequestStatus.REMOVE, and a null cartRequestCallback
                // makes them no-ops.
                MtopRequestBuilder2 newBuilder = MtopRequestBuilder2.newBuilder(mtopCartDeleteRequest, new MtopCallback2() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                        IpChange ipChange2 = $ipChange;
                        return (ipChange2 == null || !(ipChange2 instanceof IpChange)) ? null : (ServerConfig) ipChange2.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
                    }

                    @Override
                    public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                            CartRequestCallback callback = cartRequestCallback;
                            if (callback != null) {
                                callback.onError(CartRequestStatus.REMOVE, mtopResponse);
                                return;
                            }
                            return;
                        }
                        ipChange2.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                            CartRequestCallback callback = cartRequestCallback;
                            if (callback != null) {
                                callback.onSuccess(CartRequestStatus.REMOVE, mtopResponse);
                                return;
                            }
                            return;
                        }
                        ipChange2.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
                    }
                });
                newBuilder.setDailyEnv(isDailyEnv());
                newBuilder.setExtraParams(EagleEyeParams.getParams());
                newBuilder.setMethod(MethodEnum.POST);
                newBuilder.startRequest();
            }
        } else {
            ipChange.ipc$dispatch("2a6887c6", new Object[]{this, cartIds, customCartFrom, cartRequestCallback});
        }
    }

    /**
     * Null or empty input is parsed as "{}", so the result always carries at least locationIds;
     * for example null yields {"locationIds":"<address id or empty>"}.
     */
    private String buildExParams(String exParams) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? fillExParams(JSONObject.parseObject(TextUtils.isEmpty(exParams) ? "{}" : exParams)) : (String) ipChange.ipc$dispatch("6111438d", new Object[]{this, exParams});
    }

    /**
     * A null object is replaced by an empty one, so the result is never null. locationIds is
     * always overwritten: input {"idValue":"x","locationIds":"old"} leaves idValue as is and sets
     * locationIds to the provider's address id, or "" when there is no provider.
     */
    private String fillExParams(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            ILocationProvider provider = this.locationProvider;
            jsonObject.put("locationIds", provider != null ? provider.getAddressId() : "");
            // The context is only added when non-empty, so an absent context leaves the key out
            // instead of sending an empty value.
            if (!TextUtils.isEmpty(CartHelper.getAdditionalOrderContext())) {
                jsonObject.put("additionalOrderContext", CartHelper.getAdditionalOrderContext());
            }
            return jsonObject.toJSONString();
        }
        return (String) ipChange.ipc$dispatch("15c87a18", new Object[]{this, jsonObject});
    }

    /**
     * addItems is a JSON string, sent unchanged as the add payload, whose "items" array holds
     * objects with an itemId.
     */
    public void addCartBatch(String addItems, String exParams, String customCartFrom, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            CartApiSet cartApiSet = new CartApiSet();
            MtopTradeAddBagBatchRequest mtopTradeAddBagBatchRequest = new MtopTradeAddBagBatchRequest();
            mtopTradeAddBagBatchRequest.setAPI_NAME(cartApiSet.addBagBatchApi.api);
            mtopTradeAddBagBatchRequest.setVERSION(cartApiSet.addBagBatchApi.version);
            if (TextUtils.isEmpty(customCartFrom)) {
                mtopTradeAddBagBatchRequest.setCartFrom(this.cartFrom);
            } else {
                mtopTradeAddBagBatchRequest.setCartFrom(customCartFrom);
            }
            String fullExParams = buildExParams(exParams);
            mtopTradeAddBagBatchRequest.setAdd(addItems);
            mtopTradeAddBagBatchRequest.setExParams(fullExParams);
            // The first item's id identifies the batch in the callback.
            long firstItemId = 0L;
            // For {"items":[{"itemId":5},{"itemId":7}]} the id is 5; a missing or empty array
            // leaves 0, and getLongValue also gives 0 when the first entry lacks itemId.
            if (!TextUtils.isEmpty(addItems)) {
                JSONObject addItemsJson = JSONObject.parseObject(addItems);
                if (addItemsJson != null && addItemsJson.containsKey("items")) {
                    JSONArray jsonArray = addItemsJson.getJSONArray("items");
                    if (jsonArray != null && jsonArray.size() != 0) {
                        firstItemId = jsonArray.getJSONObject(0).getLongValue("itemId");
                    }
                }
            }
            String idValue = "";
            JSONObject jsonObject = null;
            try {
                jsonObject = JSONObject.parseObject(fullExParams);
                if (jsonObject != null) {
                    idValue = jsonObject.getString("idValue");
                }
            } catch (Exception ignored) {
            }
            // Unlike addCartItem, the callback's first flag is true, and sending goes through the
            // session check.
            sendRequestDefault(mtopTradeAddBagBatchRequest, new CartMtopCallback(true, 0, firstItemId, idValue, jsonObject, callback));
            return;
        }
        ipChange.ipc$dispatch("f2e1ab8b", new Object[]{this, addItems, exParams, customCartFrom, callback});
    }

    /**
     * Builds its exParams itself instead of via fillExParams, adding poi and a fixed "common"
     * scenarioType on top of locationIds and the order context.
     */
    public void queryBagPrice(String locShopIds, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            CartApiSet cartApiSet = new CartApiSet();
            MtopTradeQueryBagPriceWdkRequest mtopTradeQueryBagPriceWdkRequest = new MtopTradeQueryBagPriceWdkRequest();
            mtopTradeQueryBagPriceWdkRequest.setAPI_NAME(cartApiSet.queryPriceApi.api);
            mtopTradeQueryBagPriceWdkRequest.setVERSION(cartApiSet.queryPriceApi.version);
            mtopTradeQueryBagPriceWdkRequest.setCartFrom(this.cartFrom);
            JSONObject jsonObject = new JSONObject();
            // The fromQueryPrice flag is only added when the configured price API name is exactly
            // "mtop.trade.query.price".
            if (TextUtils.equals(cartApiSet.queryPriceApi.api, "mtop.trade.query.price")) {
                jsonObject.put("fromQueryPrice", "1");
            }
            jsonObject.put("locShopIds", locShopIds);
            ILocationProvider provider = this.locationProvider;
            jsonObject.put("poi", provider != null ? provider.getGeoCode() : "");
            jsonObject.put("locationIds", provider != null ? provider.getAddressId() : "");
            jsonObject.put("scenarioType", "common");
            if (!TextUtils.isEmpty(CartHelper.getAdditionalOrderContext())) {
                jsonObject.put("additionalOrderContext", CartHelper.getAdditionalOrderContext());
            }
            mtopTradeQueryBagPriceWdkRequest.setExParams(jsonObject.toJSONString());
            // Request type 4 tags this as a price query in CartResultCallback.
            sendRequestDefault(mtopTradeQueryBagPriceWdkRequest, new CartResultCallback(4, 0L, callback));
            return;
        }
        ipChange.ipc$dispatch("a9587b77", new Object[]{this, locShopIds, callback});
    }

    /**
     * extParams must be non-null because containsKey is called on it unguarded; it is also
     * modified in place, since the order context is put into the caller's map.
     */
    public void requestCartConfirm(int confirmType, boolean requestFlag, HashMap<String, String> requestParams, HashMap<String, String> extParams, String shopIds, String locationIds, int cartType, String cartIds, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopWdkCartConfirmRequestNew mtopWdkCartConfirmRequestNew = new MtopWdkCartConfirmRequestNew();
            mtopWdkCartConfirmRequestNew.setUserId(HMLogin.getUserId());
            mtopWdkCartConfirmRequestNew.setConfirmType(confirmType);
            mtopWdkCartConfirmRequestNew.setCartType(cartType);
            mtopWdkCartConfirmRequestNew.setShopIds(shopIds);
            // Location ids are only sent for cart type 0; other types omit them.
            if (cartType == 0) {
                mtopWdkCartConfirmRequestNew.setLocationIds(locationIds);
            }
            mtopWdkCartConfirmRequestNew.setCartIds(cartIds);
            // scenarioGroup is copied to its own field but also stays in extParams, so it is sent
            // both ways.
            if (extParams.containsKey("scenarioGroup")) {
                mtopWdkCartConfirmRequestNew.setScenarioGroup(extParams.get("scenarioGroup"));
            }
            if (!TextUtils.isEmpty(CartHelper.getAdditionalOrderContext())) {
                extParams.put("additionalOrderContext", CartHelper.getAdditionalOrderContext());
            }
            mtopWdkCartConfirmRequestNew.addExtParam(extParams);
            // requestParams and requestFlag pass straight to sendRequest; type 3 marks the confirm
            // in CartResultCallback.
            sendRequest(mtopWdkCartConfirmRequestNew, new CartResultCallback(3, 0L, callback), requestParams, requestFlag);
            return;
        }
        ipChange.ipc$dispatch("85aa8ca5", new Object[]{this, new Integer(confirmType), new Boolean(requestFlag), requestParams, extParams, shopIds, locationIds, new Integer(cartType), cartIds, callback});
    }

    /**
     * Shared send path for query, batch add, price and confirm: always POST, with the daily-env
     * flag applied.
     */
    private void sendRequest(IMTOPDataObject request, MtopCallback2 callback, HashMap<String, String> requestParams, boolean requestFlag) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // With no valid session the request is dropped and the callback is never called, so
            // callers get no error either.
            if (!HMLogin.isSessionValid()) {
                return;
            }
            MtopRequestBuilder2 newBuilder = MtopRequestBuilder2.newBuilder(request, callback);
            newBuilder.setMethod(MethodEnum.POST);
            newBuilder.setRequestFlag(requestFlag);
            newBuilder.setDailyEnv(isDailyEnv());
            // Null or empty requestParams leave the builder's extra params untouched.
            if (CollectionUtils.isNotEmpty(requestParams)) {
                newBuilder.setExtraParams(requestParams);
            }
            newBuilder.startRequest();
            return;
        }
        ipChange.ipc$dispatch("a25367c6", new Object[]{this, request, callback, requestParams, new Boolean(requestFlag)});
    }

    /**
     * Same as sendRequest with no extra params and requestFlag false.
     */
    private void sendRequestDefault(IMTOPDataObject request, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            sendRequest(request, callback, null, false);
        } else {
            ipChange.ipc$dispatch("c62e24c5", new Object[]{this, request, callback});
        }
    }

    /**
     * The JVM initializes this class once, on first access from getInstance, so the instance is
     * created lazily and only once even with concurrent callers.
     */
    public static class Holder {
        public static CartRequestManager instance = new CartRequestManager();
    }
}
