/*
 * Implements the buy entry points. Each flow waits for login, sends an mtop request through
 * ConfirmRequest (build order, submit cart or confirm cart), and turns the response into a
 * buyParam string, selected shop ids, a subBizType and an order-parameter JSON, then opens the
 * checkout page through NavBuilder. When a BuyCallback is given, success goes to it with a
 * BuyAction whose proceed() opens the page later, and errors go to its onError. Without a callback
 * the page opens at once and errors show as a DialogToast. Order parameters start from
 * buildBuyParams defaults; server fields are then copied in, either every exParams entry or keys
 * renamed through keyMapper. The only instance state is keyMapper; everything else travels as
 * final values captured by anonymous listeners.
 */
package com.garroto.hippo.confirm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.business.BuyBusinessParams;
import com.garroto.hippo.business.IBuyBusinessProvider;
import com.garroto.hippo.business.TradeTipsCallback;
import com.garroto.hippo.buycore.util.TrackUtil;
import com.garroto.hippo.buycore.view.dialog.TradeGoodTipsDialogFragment;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.base.HMBaseSheetDialogFragment;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.AppContextHolder;
import hema.location.BuyOrderTemplate;
import hema.location.ConfigCenter;
import hema.location.MtopCallback2;
import hema.location.OrderBuildManager;
import hema.location.ServerConfig;
import hema.location.TimeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装购买业务, 开放给外部调用者
 * 1. 创建订单(底层会打开购买页面)
 * 2. 创建好订单并打开购买页面
 */
public class BuyBusinessProviderImpl implements IBuyBusinessProvider {

    /**
     * 订单参数映射, mtop 返回值属性映射到 订单参数
     */
    private final KeyMapper keyMapper = new DefaultKeyMapper();


    /**
     * 打开购买页面, 默认不用接收 建单失败的回调
     */
    @Override
    public void startBuy(Context context, BuyBusinessParams buyBusinessParams) {
        // A null callback means handleBuildOrderResponse opens the page directly, and
        // handleBuildOrderError falls back to a toast.
        startBuyWithCallback(context, buyBusinessParams, null);
    }

    /**
     * 调用 mtop 建单, 建单成功后打开购买页面, 允许传入自定义的回调(有可能在业务逻辑中处理一些事情, 例如 增加下单时的动画)
     */
    @Override
    public void startBuyWithCallback(final Context context, final BuyBusinessParams buyBusinessParams, final BuyCallback callback) {
        // Both the response and the callback are passed as null, so the failure is always shown as
        // the default purchase-failure toast, even when the caller supplied a callback.
        if (buyBusinessParams == null) {
            handleBuildOrderError(null, null);
            return;
        }


        //未登录状态, 去登录页面进行登录
        HMLogin.requireLogin(new LoginListener2() {
            // The build request is sent only from onLogin, so nothing goes to the server until the
            // login listener fires.
            @Override
            public void onLogin() {
                requestBuildOrder(context, buyBusinessParams, callback);
            }
        });
    }


    private void requestBuildOrder(final Context context, final BuyBusinessParams buyBusinessParams, final BuyCallback callback) {
        // The MtopCallback2 routes both outcomes into the shared handlers, so the build-order flow
        // reports results the same way as the confirm-cart flow.
        ConfirmRequest.buildOrder(
                buyBusinessParams,
                new MtopCallback2() {
                    @Override
                    public ServerConfig getAlarmMonitorParam(boolean isForeground, MtopResponse response) {
                        // Returning null supplies no alarm-monitor configuration for this request.
                        return null;
                    }

                    @Override
                    public void onError(boolean bIsFromCache, int flag, MtopResponse response, Object other) {
                        handleBuildOrderError(response, callback);
                    }

                    @Override
                    public void onSuccess(int flag, MtopResponse response, Object other, BaseOutDo baseOutDo) {
                        // shopId is passed separately from the params because
                        // handleBuildOrderResponse is also reached from confirmCart with null
                        // params, where only a shop id is known.
                        handleBuildOrderResponse(context, buyBusinessParams.shopId, buyBusinessParams, response, callback);
                    }
                });
    }

    /**
     * Needs a response whose data holds an exParams JSON string; buyBusinessParams may be null, in
     * which case no hmFast or isPanel extras are produced.
     */
    private void handleBuildOrderResponse(final Context context, final String shopId, final BuyBusinessParams buyBusinessParams, MtopResponse response, final BuyCallback callback) {
        //数据非法
        if (response == null || response.getDataJsonObject() == null) {
            handleBuildOrderError(response, callback);
            return;
        }
        JSONObject data = response.getDataJsonObject();
        // exParams arrives as a JSON string nested inside data and is parsed with fastjson; if
        // parsing yields null, the response is treated as invalid below.
        com.alibaba.fastjson.JSONObject exParams = com.alibaba.fastjson.JSONObject.parseObject(data.optString("exParams"));
        //数据非法
        if (exParams == null) {
            handleBuildOrderError(response, callback);
            return;
        }
        // fastjson getIntValue yields 0 when wdksbt is absent, so a missing trade type becomes
        // subBizType 0.
        final int subBizType = exParams.getIntValue("wdksbt");//整单交易类型
        final String buyParam = data.optString("buyParam", "");
        /**
         * 如果允许采用 fallback 机制, 选中的门店进行默认值的初始化(取入参), 且 没有从服务端获取到默认值, 初始化 fallback 的值
         */
        String shopIdFallback = (TextUtils.equals(ConfigCenter.getConfig("hema_cartnew", "enable_shopid_fallback", "true"), "true")
                && !TextUtils.isEmpty(shopId)) ? shopId : "";
        // The server's selectedShopIds wins when present. Otherwise, with no params or an empty
        // hmFast, the fallback is used; for example, with the switch set to "false" and shopId
        // "123" the result is "". With hmFast set, shopId "123" is used directly.
        final String selectedShopIds = data.optString("selectedShopIds",
                buyBusinessParams == null || TextUtils.isEmpty(buyBusinessParams.hmFast) ? shopIdFallback : shopId);
        //buyParams构建
        final JSONObject orderParams = buildBuyParams(null, subBizType, shopId);
        //解析exParams点位
        Set<String> exParamsKeys = exParams.keySet();
        // Every exParams entry is put over the defaults from buildBuyParams, so server values
        // replace local defaults of the same key; a JSONException stops the remaining copies
        // silently because the try wraps the whole loop.
        try {
            for (String exParamsKey : exParamsKeys) {
                orderParams.put(exParamsKey, exParams.get(exParamsKey));
            }
        } catch (JSONException ex) {
        }
        // Extras reach the intent in openBuyPage; they stay empty on the confirmCart path, where
        // buyBusinessParams is null.
        final Map<String, String> extras = new HashMap<>();
        if (buyBusinessParams != null) {
            if (!TextUtils.isEmpty(buyBusinessParams.hmFast)) {//传递快建信息
                try {
                    // hmFast is written into orderParams here and also into extras below, so the
                    // checkout page receives it both in exParams and as an intent extra.
                    orderParams.put("hmFast", buyBusinessParams.hmFast);
                } catch (JSONException ex) {
                }
            }
            // isPanel is stored as the text "true" or "false" because extras holds strings.
            extras.put("isPanel", String.valueOf(buyBusinessParams.isPanel));
            extras.put("hmFast", buyBusinessParams.hmFast);
        }

        //跳转到结算页面
        if (callback == null) {
            // Without a callback there is nothing to defer to, so the page opens immediately.
            openBuyPage(context, subBizType, selectedShopIds, buyParam, orderParams, extras);
            return;
        }
        //交由回调决定何时打开结算页面
        callback.onSuccess(response, new BuyAction() {
            @Override
            public void proceed() {
                // All page arguments were computed before the callback, so the page opens only if
                // and when the callback calls proceed().
                openBuyPage(context, subBizType, selectedShopIds, buyParam, orderParams, extras);
            }
        });
    }


    /**
     * Errors are routed here from the build request, from invalid data and from confirmCart, so
     * every path reports the same way.
     */
    private void handleBuildOrderError(MtopResponse response, BuyCallback callback) {
        //数据非法, 错误码在 response 里实现
        //错误回调
        if (callback != null) {
            //reponse 为 null 的非法, 也可以兼容
            callback.onError(response);
            // When a callback handles the error, no toast is shown.
            return;
        }
        //默认进行错误提示
        String errorMessage = AppContextHolder.getContext().getString(R.string.purchase_failure_tips);
        // The server's retMsg is preferred; an empty or missing message keeps the localized
        // default text.
        if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
            errorMessage = response.getRetMsg();
        }
        DialogToast.show(errorMessage);
    }

    /**
     * 提交购物车并打开结算页面
     *
     * @param context               打开结算页的 context
     * @param callback              建单结果回调
     * @param buyParam              购买参数
     * @param subBizType            整单业务类型
     * @param shopId                门店Id列表
     * @param simpleConfirmExtraMap 下单入参附加信息
     */
    @Override
    public void submitCart(final Context context,
                           final BuyCallback callback,
                           final String buyParam,
                           final int subBizType,
                           final String shopId,
                           final Map<String, String> simpleConfirmExtraMap) {
        // subBizType 1 is rejected locally without any request; a synthetic MtopResponse with a
        // fixed code and a localized message gives callbacks the same shape as a server failure.
        if (1 == subBizType) {
            //该业务已下线
            MtopResponse response = new MtopResponse();
            response.setRetCode("FAIL_BIZ_CART_DINNER_OFFLINE");
            response.setRetMsg(AppContextHolder.getContext().getString(R.string.buy_dinner_offline));
            if (callback != null) {
                callback.onError(response);
            } else {
                DialogToast.show(response.getRetMsg());
            }
        } else {
            //未登录状态, 去登录页面进行登录
            HMLogin.requireLogin(new LoginListener2() {
                @Override
                public void onLogin() {
                    // When the caller passes a map, tmpMap is that same object, so the tableId and
                    // subSceneCode puts below change the caller's map.
                    Map<String, String> tmpMap = simpleConfirmExtraMap;
                    if (tmpMap == null) {
                        tmpMap = new HashMap<>();
                    }

                    // Missing keys become empty strings, so scenarioGroup and subSceneCode are
                    // never null when sent.
                    String scenarioGroup = tmpMap.containsKey("scenarioGroup") ? tmpMap.get("scenarioGroup") : "";
                    String subSceneCode = tmpMap.containsKey("subSceneCode") ? tmpMap.get("subSceneCode") : "";
                    // Boolean.parseBoolean(null) is false, so an absent requestMainSiteCart means
                    // false.
                    boolean requestMainSiteCart = Boolean.parseBoolean(tmpMap.get("requestMainSiteCart"));


                    // The shopId argument is also sent as tableId inside the extra JSON, besides
                    // being passed as the shop id.
                    String tableId = shopId;//桌码
                    tmpMap.put("tableId", tableId);
                    tmpMap.put("subSceneCode", subSceneCode);
                    // Serialized after the puts, so the JSON always contains tableId and
                    // subSceneCode; for example, an empty map and shopId "A1" give an object
                    // holding tableId "A1" and subSceneCode "".
                    String simpleConfirmExtra = JSON.toJSONString(tmpMap);

                    ConfirmRequest.submitCart(
                            buyParam,
                            HMLogin.getUserId(),
                            subBizType,
                            shopId,
                            null,
                            scenarioGroup,
                            requestMainSiteCart,
                            simpleConfirmExtra,
                            new IRemoteBaseListener() {
                                @Override
                                public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                                    JSONObject data = mtopResponse.getDataJsonObject();
                                    if (data != null) {
                                        ConfirmResult result = new ConfirmResult(data);
                                        // Here the third argument is the request's buyParam
                                        // string, which buildBuyParams hands to
                                        // TimeUtils.appendLocationParams.
                                        final JSONObject openBuyParams = buildBuyParams(null, result.subBizType, buyParam);
                                        // Only keys that keyMapper maps to a non-empty name and
                                        // that have non-empty values are copied from the response
                                        // data.
                                        copyMappedParams(data, openBuyParams);
                                        if (callback != null) {
                                            callback.onSuccess(mtopResponse, new BuyAction() {
                                                @Override
                                                public void proceed() {
                                                    // The page uses the subBizType, shopId and buyParam
                                                    // read back from the response by ConfirmResult, not
                                                    // the request arguments, and passes no extras.
                                                    openBuyPage(context, result.subBizType, result.shopId, result.buyParam, openBuyParams);
                                                }
                                            });
                                        } else {
                                            // With no callback, the page opens as soon as the
                                            // response arrives.
                                            openBuyPage(context, result.subBizType, result.shopId, result.buyParam, openBuyParams);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onError(mtopResponse);
                                        } else {
                                            // A success with no data has no server message to
                                            // show, so only the localized default is used.
                                            DialogToast.show(AppContextHolder.getContext().getString(R.string.purchase_failure_tips));
                                        }
                                    }
                                }

                                @Override
                                public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                                    // System errors are treated exactly like business errors.
                                    onError(requestType, mtopResponse, requestContext);
                                }

                                @Override
                                public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                                    if (callback != null) {
                                        callback.onError(mtopResponse);
                                    } else {
                                        String errorMessage = AppContextHolder.getContext().getString(R.string.purchase_failure_tips);
                                        // The server's message replaces the default only when it
                                        // is non-empty.
                                        if (mtopResponse != null && !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                                            errorMessage = mtopResponse.getRetMsg();
                                        }
                                        DialogToast.show(errorMessage);
                                    }
                                }
                            }
                    );
                }
            });

        }

    }


    /**
     * 以默认业务类型确认购物车
     *
     * @param context    打开结算页的 context
     * @param callback   建单结果回调
     * @param shopId     门店Id列表
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param activityId 活动Id
     */

    @Override
    public void startConfirm(final Context context,
                             final BuyCallback callback,
                             final String shopId,
                             final long startTime,
                             final long endTime,
                             final int activityId) {
        // Fixed defaults for the plain confirm: bizType 1, subBizType 0, channel 0, and no
        // scenario, scenario group or extra JSON.
        int bizType = 1;
        int subBizType = 0;
        int channel = 0;
        String scenario = null;
        String scenarioGroup = null;
        String extraJson = null;
        confirmCart(context, callback, shopId, bizType, subBizType, startTime, endTime, activityId, channel, scenario, scenarioGroup, extraJson);
    }

    /**
     * @param context         打开结算页的 context
     * @param callback        建单结果回调
     * @param shopId          门店Id列表
     * @param bizType         业务类型
     * @param subBizType      子业务类型
     * @param startTime       开始时间
     * @param endTime         结束时间
     * @param activityId      活动Id
     * @param channel         渠道
     * @param scenario        场景 scenario
     * @param scenarioGroup   场景分组
     * @param simpleConfirmEx 下单入参附加信息
     */

    @Override
    public void confirmCart(final Context context,
                            final BuyCallback callback,
                            final String shopId,
                            final int bizType,
                            final int subBizType,
                            final long startTime,
                            final long endTime,
                            final int activityId,
                            final int channel,
                            final String scenario,
                            final String scenarioGroup,
                            final String simpleConfirmEx) {
        HMLogin.requireLogin(new LoginListener2() {
            @Override
            public void onLogin() {
                // The switch is read once per login and captured, so the request format and the
                // response parsing below always agree; any value other than "true" selects the
                // legacy path.
                final boolean enableNewConfirm = TextUtils.equals(ConfigCenter.getConfig("hema_cartnew", "enable_new_confirm", "true"), "true");
                ConfirmRequest.confirmCart(enableNewConfirm,
                        shopId,
                        HMLogin.getUserId(),
                        bizType,
                        subBizType,
                        startTime,
                        endTime,
                        activityId,
                        channel,
                        scenario,
                        scenarioGroup,
                        simpleConfirmEx,
                        new IRemoteBaseListener() {
                            @Override
                            public void onSuccess(int what, MtopResponse response, BaseOutDo baseOutDo, Object other) {
                                JSONObject data = response.getDataJsonObject();
                                if (data != null) {
                                    if (!enableNewConfirm) {
                                        // On the legacy path, the response's subBizType shadows
                                        // the parameter and defaults to 4; selectedShopIds has no
                                        // fallback and defaults to "".
                                        int subBizType = data.optInt("subBizType", 4);
                                        final String buyParam = data.optString("buyParam", "");
                                        final String selectedShopIds = data.optString("selectedShopIds", "");
                                        // Defaults are built from local state only; mapped
                                        // response keys are layered on by copyMappedParams.
                                        final JSONObject orderParams = buildBuyParams(null, subBizType, shopId);
                                        copyMappedParams(data, orderParams);
                                        if (callback != null) {
                                            // The server's subBizType, not the requested one, is
                                            // what the checkout page receives.
                                            final int finalSubBizType = subBizType;
                                            callback.onSuccess(response, new BuyAction() {
                                                @Override
                                                public void proceed() {
                                                    openBuyPage(context, finalSubBizType, selectedShopIds, buyParam, orderParams);
                                                }
                                            });
                                        } else {
                                            openBuyPage(context, subBizType, selectedShopIds, buyParam, orderParams);
                                        }
                                    } else {
                                        // The new path reuses the build-order handler with null
                                        // params, so the shop fallback applies and no isPanel or
                                        // hmFast extras are sent.
                                        handleBuildOrderResponse(context, shopId, null, response, callback);
                                    }
                                } else {
                                    // A success without data is reported like an error.
                                    handleBuildOrderError(response, callback);
                                }
                            }

                            @Override
                            public void onSystemError(int what, MtopResponse response, Object other) {
                                onError(what, response, other);
                            }

                            @Override
                            public void onError(int what, MtopResponse response, Object other) {
                                //数据非法, 错误码在 response 里实现
                                //错误回调
                                if (callback != null) {
                                    // With a callback, no toast is shown.
                                    callback.onError(response);
                                    return;
                                }
                                //默认进行错误提示
                                String errorMessage = AppContextHolder.getContext().getString(R.string.purchase_failure_tips);
                                if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
                                    // The server's message replaces the default only when it is
                                    // non-empty.
                                    errorMessage = response.getRetMsg();
                                }
                                DialogToast.show(errorMessage);
                            }
                        });
            }
        });

    }

    /**
     * 埋点, 需要带入各个门店的参数
     */
    private void trackShopChange(String shopsChanged) {
        // Without a location service nothing is tracked.
        ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        boolean hit = false;
        if (locationProvider != null) {
            String addrId = locationProvider.getAddrId();
            String location = locationProvider.getGeoCode();
            String orderShopsChanged = locationProvider.getShopIds();
            if (!TextUtils.isEmpty(shopsChanged)) {
                // For a comma list, hit stays true only if every id is a substring of the
                // provider's shop ids; for example, "12,34" against "12,345" is a hit because "34"
                // occurs inside "345".
                if (shopsChanged.contains(",")) {
                    String[] shops = shopsChanged.split(",");
                    hit = true;
                    for (String shop : shops) {
                        if (!orderShopsChanged.contains(shop)) {
                            hit = false;
                            break;
                        }
                    }
                } else {
                    hit = orderShopsChanged.contains(shopsChanged);
                }
            } else {
                // Empty selected ids count as a hit, so no event is sent.
                hit = true;
            }
            // The event fires only when the checkout shops are not all found among the provider's
            // current shops.
            if (hit) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("shopids", orderShopsChanged);
            params.put("shopids_changed", shopsChanged);
            params.put("addrId", addrId);
            params.put("geoCode", location);
            // Records the provider's shops, the checkout shops, the address id and the geo code
            // under Page_Checkout.
            TrackUtil.trackEvent("Page_Checkout", "shopid_changed", 0L, params);
        }
    }

    /**
     * 打开购买页面
     *
     * @param context         到结算页面的上下文
     * @param subBizType      子交易类型
     * @param selectedShopIds 结算页选中门店
     * @param buyParam        结算页选中商品
     * @param orderParams     拓展字段, 例如核心点位信息, tspm 等等, 都放在 json
     * @param extras          选填
     */
    public void openBuyPage(final Context context,
                            final int subBizType,
                            final String selectedShopIds,
                            final String buyParam,
                            final JSONObject orderParams,
                            final Map<String, String> extras) {
        //埋点异常不影响打开结算页面
        try {
            // Wrapped so that any tracking failure still lets the page open.
            trackShopChange(selectedShopIds);
        } catch (Throwable ex) {
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("buyParam", buyParam);
        params.put("exParams", orderParams.toString());
        params.put("shopId", selectedShopIds);
        // One track entry per comma-separated item in buyParam, each tagged with the same shop id
        // string.
        JSONArray array = buildUserTrack(selectedShopIds, buyParam);

        Intent intent = new Intent();
        // Marks the checkout as launched from this provider with the source value 1.
        intent.putExtra("purchase_from", 1);
        intent.putExtra("buildOrderParams", params);
        intent.putExtra("shopId", selectedShopIds);
        // shopId is always set, but selectedShopIds is added only when the fallback switch is
        // "true" and ids are present.
        if (TextUtils.equals(ConfigCenter.getConfig("hema_cartnew", "enable_shopid_fallback", "true"), "true")
                && !TextUtils.isEmpty(selectedShopIds)) {
            intent.putExtra("selectedShopIds", selectedShopIds);
        }
        intent.putExtra("subBizType", subBizType);
        intent.putExtra("usertrack", array.toString());
        try {
            orderParams.put("newUltron", "true");
        } catch (JSONException ex) {
        }
        if (extras != null) {
            // Empty or absent extras are omitted rather than sent as empty strings.
            if (!TextUtils.isEmpty(extras.get("isPanel"))) {
                intent.putExtra("isPanel", extras.get("isPanel"));
            }
            //传递快建信息
            if (!TextUtils.isEmpty(extras.get("hmFast"))) {
                intent.putExtra("hmFast", extras.get("hmFast"));
            }
        }
        // Only the extras bundle is forwarded; the Intent is not started itself but used as a
        // container for NavBuilder.
        NavBuilder.from(context).withExtras(intent.getExtras()).openString("https://h5.store.example/buy");
    }

    private void openBuyPage(final Context context,
                             final int subBizType,
                             final String selectedShopIds,
                             final String buyParam,
                             final JSONObject orderParams) {
        // Used by the cart paths, which carry no isPanel or hmFast extras.
        openBuyPage(context, subBizType, selectedShopIds, buyParam, orderParams, null);
    }

    /**
     * 复制核心点位信息
     */
    private void copyMappedParams(JSONObject exParams, JSONObject orderParams) {
        // Either object being null makes the copy a no-op.
        if (exParams == null || orderParams == null) {
            return;
        }
        // Walks every top-level key of the response data, not only order fields.
        Iterator<String> iterator = exParams.keys();
        while (iterator.hasNext()) {
            String exKey = iterator.next();
            // optString turns numbers, booleans and nested objects into text, so copied values are
            // always strings.
            String exValue = exParams.optString(exKey);
            if (TextUtils.isEmpty(exKey) || TextUtils.isEmpty(exValue)) {
                continue;
            }
            try {
                // keyMapper renames server keys to order keys; an empty result drops the key.
                String orderKey = keyMapper.mapKey(exKey);
                if (!TextUtils.isEmpty(orderKey)) {
                    orderParams.put(orderKey, exValue);
                }
            } catch (JSONException ex) {
                // A failed put is reported, and the loop carries on with the next key.
                Env.handleException();
            }
        }
    }

    @Override
    public void clearCache() {
        // Despite the name, this only preloads the default order templates.
        BuyOrderTemplate.preloadDefaultTemplates();
    }

    @Override
    public void dispatchIntent(Context context, Intent intent) {
        // Hands the intent to OrderBuildManager's shared instance to start a build.
        OrderBuildManager.getInstance().startBuild(context, intent);
    }

    @Override
    public HMBaseSheetDialogFragment showTradeGoodTips(com.alibaba.fastjson.JSONObject tsExttext, List<com.alibaba.fastjson.JSONObject> nonNormalItems, TradeTipsCallback tradeTipsCallback) {
        // The callback is attached before the fragment is returned, so the caller only has to show
        // it.
        TradeGoodTipsDialogFragment result = TradeGoodTipsDialogFragment.newInstance(tsExttext, nonNormalItems);
        result.setTradeTipsCallback(tradeTipsCallback);
        return result;
    }

    /**
     * 构建点位信息
     *
     * @param shopId    门店Id 列表
     * @param buyParams 购买商品参数
     */
    public static JSONArray buildUserTrack(String shopId, String buyParams) {

        JSONArray array = new com.alibaba.fastjson.JSONArray();
        // For example, "1001_2|3,2002|1" yields itemids "1001" and "2002", both with the given
        // shopid.
        String[] items = buyParams.split(",");
        for (String temp : items) {
            String[] parts = temp.split("\\|");
            // An item made only of separators, such as "|", splits into zero parts and is skipped.
            if (parts.length > 0) {
                String wdkItemId = parts[0];
                //只采用第一个_之前的商品id
                if (parts[0].contains("_")) {
                    // Only the text before the first underscore is kept as the item id.
                    wdkItemId = parts[0].substring(0, parts[0].indexOf("_"));
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("itemid", wdkItemId);
                    json.put("shopid", shopId);
                } catch (JSONException e) {

                }
                // Entries are org.json objects held in a fastjson array.
                array.add(json);
            }
        }
        return array;

    }

    /**
     * 构建下单扩展参数
     */
    public static JSONObject buildBuyParams(String shopId, int subBizType, String buyParam) {

        // The first parameter is parsed as JSON text of existing order parameters, not a shop id;
        // every caller in this class passes null, so building starts from an empty object.
        ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        com.alibaba.fastjson.JSONObject buyParamsJ = null;

        try {
            if (TextUtils.isEmpty(shopId)) {
                buyParamsJ = new com.alibaba.fastjson.JSONObject();
            } else {
                buyParamsJ = com.alibaba.fastjson.JSONObject.parseObject(shopId);
            }
            // subBizType 7 removes useXmp and wdkit and forces wdklt; every other type only fills
            // in whichever of the three defaults are missing.
            if (subBizType == 7) {
                buyParamsJ.remove("useXmp");
                buyParamsJ.remove("wdkit");
                buyParamsJ.put("wdklt", AppContextHolder.getContext().getString(R.string.deliver_needless));
            } else {
                //结算默认的有效选项
                putIfAbsent(buyParamsJ, "wdklt", AppContextHolder.getContext().getString(R.string.deliver_subscribe));
                putIfAbsent(buyParamsJ, "useXmp", Boolean.valueOf(true));
                putIfAbsent(buyParamsJ, "wdkit", AppContextHolder.getContext().getString(R.string.no_invoice));
            }

            // The channel and org code defaults apply to every type and never overwrite supplied
            // values.
            putIfAbsent(buyParamsJ, "wdk_channel", "APP");
            putIfAbsent(buyParamsJ, "orgCode", "91");
            // wdksbt can only come from the parsed first argument, so with a null first argument
            // nothing is recorded.
            if (buyParamsJ.containsKey("wdksbt")) {
                int jsbt = buyParamsJ.getIntValue("wdksbt");
                TrackUtil.recordSubBizType(jsbt);
            }

            TimeUtils.appendLocationParams(buyParamsJ, locationProvider, true, buyParam);
            TimeUtils.appendCommonParams(buyParamsJ);
            TimeUtils.appendExtraParams(buyParamsJ);

        } catch (Exception ex) {
            // Any failure throws away all partial values and continues with an empty object.
            Env.handleException();
            buyParamsJ = new com.alibaba.fastjson.JSONObject();
        }
        JSONObject result = null;
        try {
            // Converts the fastjson object to org.json by serializing and reparsing it; a parse
            // failure gives an empty object, so the result is never null.
            result = new JSONObject(buyParamsJ.toJSONString());
        } catch (JSONException ex) {
            result = new JSONObject();
        }
        return result;
    }

    /**
     * Existing keys keep their values; any exception from the check or the put is ignored.
     */
    private static void putIfAbsent(com.alibaba.fastjson.JSONObject jsonObject, String key, Object value) {
        try {
            if (!jsonObject.containsKey(key)) {
                jsonObject.put(key, value);
            }
        } catch (Exception ex) {
        }
    }
}
