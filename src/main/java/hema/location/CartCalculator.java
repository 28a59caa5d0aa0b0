/*
 * Singleton that turns cart extra data into a serialized parameter string for the calculator
 * service, caches the discount-detail JSON with its total price, and shows or hides a bottom
 * discount panel through the growth provider. Cart updates enter through onCartDataUpdated or
 * calculateWithListener. Both run buildRequestParams and then refreshDiscountData, and
 * buildRequestParams first calls applyCalculatorResult to drop cached detail when the pay price
 * has moved. The panel reads calculatorParams and discountDetailJson when it is built, and writes
 * refreshed detail back through setDiscountDetail. When no params exist yet, showDiscount first
 * requests a cart by shop ids to build them. A refresh is a two-step handshake: requestRefresh
 * marks it pending and calls the listener, and the next refreshDiscountData pushes the new params
 * into the open panel.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.taobao.android.ultron.datamodel.imp.DMContext;
import com.garroto.hippo.alicart.data.model.CartGlobal;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.cart2.pricedetail.CartDiscountDetailViewNew;
import com.garroto.hippo.cart2.view.HMSubmitPayDetailView;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * 购物车计算器
 * 功能：
 * 1. 获得计算器Params
 * 2. 计算器优惠详情页面
 * 3. 计算器结算页优惠汇总
 */
public class CartCalculator {
    /**
     * True while the discount panel is up; showDiscountView treats it as a toggle, and
     * hideDiscountView only dismisses while it is set.
     */
    public boolean discountViewShown;
    // 计算器参数
    private String calculatorParams;
    /**
     * Cached discount-detail response; null or empty means it must be fetched again. It is cleared
     * by reset and by applyCalculatorResult when the pay price changes.
     */
    private String discountDetailJson;
    /**
     * Panel template info from the server, null until parseDxInfo sets it; the getters fall back
     * to built-in values while these are empty.
     */
    private String dxVersion;
    private String dxName;
    private String dxUrl;
    public static String apiName = "mtop.hema.cart.calculator";
    public static String apiVersion = "1.0";
    /**
     * Static reader for the private params string built by buildRequestParams; it returns null
     * before the first build.
     */
    public static String getCalculatorParams(CartCalculator cartCalculator){
        return cartCalculator.calculatorParams;
    }
    private CartDiscountDetailViewNew discountDetailView;
    private IGrowthProvider growthProvider;
    private View discountContainer;
    /**
     * Starts at -1, so the first pay price compared always differs and clears the cache. Example:
     * cached 2590 and pay 2590 keep the detail, while pay 2690 clears it.
     */
    private int totalPrice = -1; //总价，与支付金额不一致时清空优惠明细
    /**
     * 数据查询接口
     */
    public interface ResultCallback {
        void onResult(String dataParam);
    }


    /**
     * Stays true unless setDiscountDetail parses a response that has no calculatorSummaryInfo.
     */
    public boolean hasSummary = true;

    public HMSubmitPayDetailView payDetailView;

    /**
     * Set by requestRefresh, consumed by refreshDiscountData, and cleared on hide.
     */
    private boolean refreshPending;

    private PendingListener pendingListener;

    public interface PendingListener {
        void onRefresh();
    }

    /**
     * The JVM initializes the holder class only once, on its first use, so a single instance is
     * created without locking.
     */
    public static class CalculatorHolder {
        private static final CartCalculator instance = new CartCalculator();

        public static CartCalculator getInstance() {
            return instance;
        }
    }

    private CartCalculator() {
        // The provider may be null at this point; showDiscountView looks it up again.
        growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
    }

    public static CartCalculator getInstance() {
        return CalculatorHolder.getInstance();
    }

    /**
     * 购物车数据更新后重建参数，需要时延迟预取优惠明细
     */
    public void onCartDataUpdated(CartActionParams actionParams, final CartPresenter cartPresenter, boolean preload) {
        // A null input leaves the previous params in place.
        if (actionParams == null) {
            return;
        }
        try {
            // Params are built first, so both the delayed preload and the refresh below see the
            // new values.
            buildRequestParams(actionParams);
            // The task runs 5 seconds later, and fetchCalculatorTips checks discountDetailJson
            // again then, so detail that arrives in the meantime prevents a second request.
            if (preload && TextUtils.isEmpty(discountDetailJson)) {
                TaskExecutor.postTaskDelayed(new NamedTask("preLoadDiscount") {
                    @Override
                    public void run() {
                        fetchCalculatorTips(cartPresenter);
                    }
                }, 5000L);
            }
            // This only reaches the open panel if requestRefresh has marked a refresh as pending.
            refreshDiscountData();
        } catch (Exception e) {
            //忽略
        }
    }

    /**
     * 带回调的计算
     */
    public void calculateWithListener(CartActionParams actionParams, PendingListener listener) {
        // The listener is stored before the params are built, so a later requestRefresh can reach
        // it.
        setPendingListener(listener);
        buildRequestParams(actionParams);
        refreshDiscountData();
    }

    /**
     * 构建请求参数
     */
    public void buildRequestParams(CartActionParams actionParams) {
        // applyCalculatorResult runs before the params are built, so a changed pay price clears
        // stale detail first.
        JSONObject data = CartDataUtils.getExtraData(actionParams);
        applyCalculatorResult(data);

        //构建参数
        JSONObject params = new JSONObject();
        JSONObject request = new JSONObject();
        // Every location field is optional; without the location service the poi entry is simply
        // left out.
        ILocationProvider svc = ServiceLocator.getInstance().getService(ILocationProvider.class);
        if (svc != null) {
            request.put("poi", svc.getGeoCode());
        }
        request.put("locShopIds", CartConfig.getInstance().getLocShopIds());
        request.put("locationIds", CartHelper.getLocationId());
        if (!TextUtils.isEmpty(CartHelper.getAdditionalOrderContext())) {
            request.put("additionalOrderContext", CartHelper.getAdditionalOrderContext());
        }
        if (CartSwitches.protocolSimplifyEnabled()) {
            request.put("protocolSimplify", "1");
        }
        if (data != null && !TextUtils.isEmpty(data.getString("calculatorCartParams"))) {
            request.put("calculatorCartParams", data.getString("calculatorCartParams"));
        }

        // The inner request object is serialized to a string and nested as a string value, so
        // calculatorParams is JSON whose request entry itself holds JSON text.
        params.put(CalculatorKeys.REQUEST_PARAMS, request.toJSONString());
        params.put(CalculatorKeys.CLIENT_SOURCE, "hema_txd_client");
        calculatorParams = JSONObject.toJSONString(params);
    }

    /**
     * 预请求优惠明细
     */
    public void fetchCalculatorTips(final CartPresenter cartPresenter) {
        // Several guards return early: no presenter or cart manager, the preload switch turned
        // off, or an inactive presenter.
        if (cartPresenter == null
                || cartPresenter.getCartManager() == null) {
            return;
        }
        if (!CartSwitches.needPreLoadDiscountDetail()) {
            return;
        }
        if (cartPresenter.isInactive()) {
            return;
        }
        //存在计算器提示时预取
        CartGlobal global = cartPresenter.getCartManager().getCartGlobal();
        // A missing feature or missing otherParams yields empty tips, so no request is made.
        JSONObject otherParams = global.getFeature() != null ? global.getFeature().getOtherParams() : null;
        String fp = otherParams != null ? otherParams.getString("calculatorTips") : "";
        // A fetch happens only when the server sent tips, params are built and no detail is cached
        // yet.
        if (!TextUtils.isEmpty(fp) && !TextUtils.isEmpty(calculatorParams) && TextUtils.isEmpty(discountDetailJson)) {
            queryCalculatorTips(calculatorParams, new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    // Results that are not JSON objects and failures leave the cache empty, so the
                    // next call tries again.
                    if (result instanceof JSONObject) {
                        // 回写结果信息
                        setDiscountDetail(((JSONObject) result).toJSONString());
                    }
                }

                @Override
                public void onFailure(Object result) {
                }
            });
        }
    }

    /**
     * The raw string is stored before parsing, so even unparseable text counts as cached detail; a
     * parse error leaves hasSummary and totalPrice unchanged.
     */
    public void setDiscountDetail(String discountDetail) {
        discountDetailJson = discountDetail;
        try {
            if (!TextUtils.isEmpty(discountDetailJson)) {
                JSONObject apiJson = JSONObject.parseObject(discountDetailJson);
                if (apiJson != null) {
                    JSONObject summaryObj = apiJson.getJSONObject("calculatorSummaryInfo");
                    if (summaryObj != null) {
                        hasSummary = true;
                        // The library's getIntValue yields 0 when the field is absent, so a
                        // summary without totalPrice sets 0.
                        totalPrice = summaryObj.getIntValue("totalPrice");
                    } else {
                        // 无计算器协议空态兼容
                        JSONObject consumerFee = apiJson.getJSONObject("consumerFee");
                        if (consumerFee != null) {
                            totalPrice = consumerFee.getIntValue("price");
                        }
                        hasSummary = false;
                    }
                    // In a response the template info sits under calculatorDxInfo, while in cart
                    // extra data it sits at the top level.
                    parseDxInfo(apiJson.getJSONObject("calculatorDxInfo"));
                }
            }
        } catch (Exception e) {
            //忽略
        }
    }

    public void applyCalculatorResult(JSONObject data) {
        // Null data leaves the template info and the cached detail untouched.
        if (data == null) {
            return;
        }
        parseDxInfo(data); // 解析动态化配置
        String pay = data.getString("pay");
        if (!TextUtils.isEmpty(pay)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(pay);
                // Here pay is JSON text inside data; if it fails to parse, the cached detail is
                // kept.
                if (jsonObject != null && jsonObject.getIntValue("price") != totalPrice) {
                    // 支付金额改变， 需要重新拉
                    discountDetailJson = "";
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public String getDxVersion() {
        // An empty value is replaced by a fixed default on first read, which stays until
        // parseDxInfo overwrites it.
        if (TextUtils.isEmpty(dxVersion)) {
            dxVersion = String.valueOf(23L);
        }
        return dxVersion;
    }

    public String getDxUrl() {
        if (TextUtils.isEmpty(dxUrl)) {
            dxUrl = "https://dinamicx.alibabausercontent.com/l_pub/cart_wdk_price_item_detail/1773644471871/cart_wdk_price_item_detail.zip";
        }
        return dxUrl;
    }

    public String getDxName() {
        if (TextUtils.isEmpty(dxName)) {
            dxName = "cart_wdk_price_item_detail";
        }
        return dxName;
    }

    /**
     * 展示计算器对应位置的优惠
     * @param holder CartPresenter
     */
    public static void showDiscountForOrder(CartPresenter holder) {
        // A null holder does nothing; without a submitter the anchor is null, which later gives a
        // bottom margin of 0.
        if (holder != null) {
            View anchor = null;
            if (holder.submitter != null) {
                anchor = holder.submitter.getRootView();
            }
            // The fetch is started before the panel, which is built with whatever detail is cached
            // at that moment.
            CartCalculator.getInstance().fetchCalculatorTips(holder);
            CartCalculator.getInstance().showDiscount(holder.getContext(), anchor);
        }
    }

    /**
     * 展示计算器对应位置的优惠
     * @param view anchor
     */
    public void showDiscount(final Context context, final View view) {
        // With no params yet, the cart is queried by the user's shop ids, and once params exist
        // showDiscount runs again. Empty params stop there, so this does not loop.
        if (TextUtils.isEmpty(calculatorParams)) {
            loadDiscountForLocation(context, "", view);
        } else {
            showDiscountView(context, view, 0, null);
        }
    }

    /**
     * 展示计算器对应位置的优惠
     */
    public void loadDiscountForLocation(final Context context, String shopIds, final View view) {
        // An empty argument means shop ids are looked up from the user's address.
        if (TextUtils.isEmpty(shopIds)) {
            ILocationProvider svc = ServiceLocator.getInstance().getService(ILocationProvider.class);
            if (svc != null) {
                shopIds = svc.getShopIdsByUserAddr();
            }
        }
        // With no shop ids from the argument or the location service, nothing is shown.
        if (TextUtils.isEmpty(shopIds)) {
            return;
        }
        // 请求计算器
        requestCalculation(shopIds, new ResultCallback() {
            @Override
            public void onResult(String dataParam) {
                // Params are assigned even when empty; an empty value ends the chain here.
                calculatorParams = dataParam;
                if (!TextUtils.isEmpty(calculatorParams)) {
                    showDiscount(context, view);
                }
            }
        });
    }

    public void requestCalculation(String shopIds, final ResultCallback callback) {
        // A null context, a null callback or a failure ends silently, and the caller's callback
        // never runs.
        CartDataManager.getInstance().requestCart(shopIds, null, new CartDataCallback() {
            @Override
            public void onSuccess(com.taobao.android.ultron.datamodel.imp.a_2 cartContext) {
                if (cartContext == null) {
                    return;
                }
                if (callback != null) {
                    // The shared calculatorParams are rebuilt from the fetched cart before being
                    // handed to the callback.
                    buildRequestParams(cartContext);
                    callback.onResult(calculatorParams);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void showDiscountView(Context context, View view, int style, Integer offset) {
        // The lookup is retried in case the provider was missing at construction.
        if (growthProvider == null) {
            growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        }
        // A second call while the panel is shown closes it instead.
        if (discountViewShown) {
            hideDiscountView();
            return;
        }
        //展示
        int height = view != null ? view.getHeight() : 0;
        GrowthConfig.Builder builder = new GrowthConfig.Builder(context)
                .setBizName("cart_discount")
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .setBottomMargin(height)
                .setPriority(0)
                .setDimBehind(true);
        // A null offset falls back to a fixed default vertical offset.
        if (offset == null) {
            builder.setVerticalOffset(997);
        } else {
            builder.setVerticalOffset(offset);
        }
        GrowthConfig config = builder.build();
        // Each show creates a new panel, which replaces the previous reference.
        discountDetailView = new CartDiscountDetailViewNew(context, style);
        discountDetailView.loadDiscountDetail(calculatorParams, discountDetailJson);
        discountContainer = discountDetailView;
        // The panel's own reloads are written back into the cache, so reopening reuses them and
        // totalPrice follows.
        discountDetailView.setOnRefreshDataListener(new CartDiscountDetailViewNew.OnRefreshDataListener() {
            @Override
            public void onRefreshData(String dataJson) {
                setDiscountDetail(dataJson);
            }
        });
        growthProvider.show(discountContainer, config);
        discountViewShown = true;
        setTipIconState(true);
    }

    public void hideDiscountView() {
        // Dismissal needs all three conditions; the pending state below is cleared either way.
        if (discountContainer != null && growthProvider != null && discountViewShown) {
            discountContainer.setVisibility(View.GONE);
            growthProvider.dismiss(discountContainer);
            discountContainer = null;
            discountViewShown = false;
            //tip恢复
            setTipIconState(false);
        }
        //清空刷新回调
        pendingListener = null;
        refreshPending = false;
    }

    public void reset() {
        //清空计算器数据
        discountDetailJson = null;
        //隐藏view
        hideDiscountView();
    }

    public void setPayDetailView(HMSubmitPayDetailView payDetailView){
        this.payDetailView = payDetailView;
    }

    /**
     * Acts on the singleton and does nothing while no pay detail view is registered.
     */
    public static void setTipIconState(boolean open) {
        if (getInstance().payDetailView != null) {
            getInstance().payDetailView.setDiscountDetailTipIconState(open);
        }
    }

    private void parseDxInfo(JSONObject source) {
        // All three values are overwritten together, keyed on the name; version or url may become
        // null, and the getters then fall back to defaults.
        if (source != null && !TextUtils.isEmpty(source.getString("calculatorDxName"))) {
            dxVersion = source.getString("calculatorDxVersion");
            dxUrl = source.getString("calculatorDxUrl");
            dxName = source.getString("calculatorDxName");
        }
    }

    public void refreshDiscountData() {
        // The flag is cleared before the update, so one request yields one update; if any
        // condition fails, the flag stays set for a later call.
        if (refreshPending && discountContainer != null && discountViewShown && !TextUtils.isEmpty(calculatorParams)) {
            refreshPending = false;
            if (discountDetailView != null) {
                discountDetailView.updateDiscountDetailData(calculatorParams);
            }
        }
    }

    public void requestRefresh() {
        // Without a listener nothing is marked as pending.
        if (pendingListener != null) {
            refreshPending = true;
            pendingListener.onRefresh();
        }
    }

    public void setPendingListener(PendingListener pendingListener) {
        this.pendingListener = pendingListener;
    }

    /**
     * The top-level entries of the params JSON, the request string and the client source, become
     * the request map. Null or unparseable params send an empty map.
     */
    public static void queryCalculatorTips(String calculatorParams, final ResponseListener callback) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(calculatorParams);
            if (jsonObject != null) {
                params.putAll(jsonObject.getInnerMap());
            }
        } catch (Exception e) {
        }
        CalculatorRequester.INSTANCE.request(params, new ResultFunction() {
                    @Override
                    public Object invoke(Object success, Object result) {
                        // Adapts the untyped two-argument function to the typed handler; returning
                        // null stands in for Unit.
                        return handle((Boolean) success, (Map) result);
                    }

                    public Unit handle(Boolean success, Map<String, ?> map) {
                        if (callback != null) {
                            JSONObject data = new JSONObject();
                            try {
                                // A null map makes putAll throw, which is caught, so the callback
                                // receives an empty object.
                                data.putAll(map);
                            } catch (Exception e) {
                            }
                            if (success) {
                                callback.onSuccess(data);
                            } else {
                                callback.onFailure(data);
                            }
                        }
                        return null;
                    }
                }
        );
    }


    /**
     * 获取tip的url
     */
    public static String getTipIconUrl(boolean open, boolean main) {
        // Picks one of four fixed icon addresses according to main versus other and open versus
        // closed.
        if (main) {
            return open ? "https://gw.alicdn.com/imgextra/i3/O1CN01jP8CPA1LKHzNL6f0E_!!6000000001280-2-tps-36-36.png" : "https://gw.alicdn.com/imgextra/i4/O1CN01kNuJzZ1kQ7QKYCLf2_!!6000000004677-2-tps-36-36.png";
        } else {
            return open ? "https://gw.alicdn.com/imgextra/i4/O1CN01YXa39KXMU2H062dM_!!6000000002093-2-tps-48-48.png" : "https://gw.alicdn.com/imgextra/i2/O1CN018sBMS2ibIHK062dM_!!6000000002745-2-tps-48-48.png";
        }
    }
}
