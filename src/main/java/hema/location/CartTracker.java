/*
 * Reports shopping-cart analytics. Each static method builds a string map of event properties from
 * its arguments, the location service, the cart data singletons or the presenter. It then passes
 * the map to UtTracker as a click, an exposure or a page-property update, or sends a UT custom hit
 * itself. The class keeps no state of its own, so every call reads whatever the shared singletons
 * hold at that moment. Several entry points are built from others: trackShopId calls addItemInfo
 * and addAdditionVersion, and both page-update paths go through parseUtParams. Many methods
 * discard every error in an empty catch, so a failed report is dropped silently; the rest let
 * exceptions reach the caller.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.buzz.IBuzzProvider;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.CartManager;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.BaseTabContentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车 Ut 埋点的工具类
 */
public class CartTracker {

    public static void trackCartResume() {
        try {
            Map<String, String> map = new HashMap();
            String shopIds = "";
            // The location service may be absent. In that case shopIds stays empty and the event
            // still goes out, tagged "null".
            ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
            if (locationProvider != null) {
                shopIds = locationProvider.getShopIds();
            }
            if (TextUtils.isEmpty(shopIds)) {
                map.put("cart_shopIds", "null");
            } else {
                // Commas become underscores, so "101,102" is sent as "101_102". An empty or
                // missing value is recorded as the literal text "null" instead.
                map.put("cart_shopIds", shopIds.replaceAll(",", "_"));
            }
            UtTracker.trackClick("Page_Cart", "cart_resume", 0L, map);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 埋点：切换收货地址
     */
    public static void trackAddressSwitch(int position) {
        // Unlike most methods here, this call is not wrapped in a try. An exception from CartSpm
        // or UtTracker reaches the caller.
        UtTracker.trackClick(CartSpm.getPageName(position), "address_switch", "a211289.8241374.address_switch.0", null);
    }

    public static void trackManagerToggle(boolean is_begin) {
        try {
            Map<String, String> map = new HashMap();
            // Both the map's spm-url and the spm argument are chosen from is_begin. For example,
            // is_begin false gives arg1 "manager_start" and "...manager.start" in both places.
            map.put("spm-url", !is_begin ? "a211289.8241374.manager.start" : "a211289.8241374.manager.end");
            UtTracker.trackClick("Page_Cart", !is_begin ? "manager_start" : "manager_end", is_begin ?
                    "a211289.8241374.manager.end" : "a211289.8241374.manager.start", map);
        } catch (Exception ignore) {
        }
    }

    /**
     * Sends an exposure with the same arg1 "newoftenbuy2" that trackOftenBuy sends as a click.
     * Here the spm travels inside the map; trackOftenBuy passes it as an argument.
     */
    public static void trackOftenBuyLead(String isLead) {
        Map<String, String> exCustomValue = new HashMap();
        exCustomValue.put("spm-url", CartSpm.getOftenBuySpm());
        exCustomValue.put("isLead", isLead);
        UtTracker.trackExpose("Page_Cart", "newoftenbuy2", 0L, exCustomValue);
    }

    public static void trackOftenBuy(String isLead) {
        Map<String, String> exCustomValue = new HashMap();
        exCustomValue.put("isLead", isLead);
        UtTracker.trackClick("Page_Cart", "newoftenbuy2", CartSpm.getOftenBuySpm(), exCustomValue);
    }

    /**
     * The caller supplies arg1 and an "args" object, and the result is a Page_Cart click.
     * trackEvent below reads the same shape but sends an exposure.
     */
    public static void trackClickEvent(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            String arg1 = data.getString("arg1");
            JSONObject eventArgs = data.getJSONObject("args");
            String spm = "";
            Map<String, String> exCustomValue = new HashMap();
            if (eventArgs != null) {
                // The spm is read from the top level of data, not from args, and only when args is
                // present. When args is absent the click goes out with an empty spm and an empty
                // map.
                spm = data.getString("spm-url");
                for (String arg : eventArgs.keySet()) {
                    // Each args value is converted with getString, so nested objects arrive as
                    // their JSON text.
                    exCustomValue.put(arg, eventArgs.getString(arg));
                }
            }
            UtTracker.trackClick("Page_Cart", arg1, spm, exCustomValue);
        } catch (Exception ignore) {
        }
    }

    public static void trackEvent(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            String arg1 = data.getString("arg1");
            JSONObject eventArgs = data.getJSONObject("args");
            Map<String, String> exCustomValue = new HashMap();
            if (eventArgs != null) {
                for (String arg : eventArgs.keySet()) {
                    exCustomValue.put(arg, eventArgs.getString(arg));
                }
            }
            // Always sends on Page_Cart with a zero duration-style argument. A missing arg1 is
            // passed on as null, and UtTracker decides what happens to it.
            UtTracker.trackExpose("Page_Cart", arg1, 0L, exCustomValue);
        } catch (Exception ignore) {
        }
    }

    public static void trackCartShopId(String shopId, int position) {
        // A non-empty shopId is sent as-is, with commas changed to underscores. An empty one
        // triggers a separate "shopid_is_null" event carrying the address and geo details instead.
        if (!TextUtils.isEmpty(shopId)) {
            try {
                Map<String, String> map = new HashMap();
                map.put("shopId_native", shopId.replaceAll(",", "_"));
                map.put("cart_new", "true");
                UtTracker.trackClick(CartSpm.getPageName(position), "cart_shopId", 0L, map);
            } catch (Throwable ignore) {
            }
        } else {
            // This branch has no try. An error from the service lookup or the provider getters
            // reaches the caller.
            ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);

            Map<String, String> map = new HashMap();
            if (locationProvider != null) {
                map.put("addrId", locationProvider.getAddressId());
                map.put("geoCode", locationProvider.getLocationIdsByUserAddr());
            }
            // With no location provider the map is empty, but the event is still sent.
            UtTracker.trackClick(CartSpm.getPageName(position), "shopid_is_null", 0L, map);
        }
    }

    /**
     * js埋点，获取shopid
     */
    public static void trackShopId(Object object, String shopid) {
        if (!TextUtils.isEmpty(shopid)) {
            try {
                Map<String, String> params = new HashMap();
                params.put("shopid", shopid);
                // Item and version data are added before the page update. If reading cart data
                // throws, the catch drops the whole update, including shopid.
                addItemInfo(params);
                addAdditionVersion(params);
                UtTracker.updatePageProperties(object, params);
            } catch (Throwable ignore) {
            }
        }
    }

    public static void addAdditionVersion(Map<String, String> params) {
        // Overwrites any existing additionVersion entry in params.
        params.put("additionVersion", CartHelper.getAdditionalOrderVersion());
    }

    /**
     * 添加商品信息到ut埋点
     */
    public static void addItemInfo(Map<String, String> params) {
        List<IDMComponent> validList = CartDataManager.getInstance().getValidComponents();  //有效购物车商品
        List<String> validIds = new ArrayList<>(); //有效商品id
        List<String> validCounts = new ArrayList<>(); //有效商品count
        List<String> validInfos = new ArrayList<>(); //有效商品信息
        List<String> validItemExtras = new ArrayList<>();
        // The three parallel lists grow in the same iteration, so index i in validIds matches
        // index i in validCounts. Items that are null or have no fields are skipped in all lists
        // together.
        if (null != validList && !validList.isEmpty()) {
            for (int i = 0; i < validList.size(); i++) {
                IDMComponent item = validList.get(i);
                if (null != item && null != item.getFields()) {
                    JSONObject fs = item.getFields();
                    validIds.add(fs.getString("itemId"));
                    validCounts.add(fs.getString("quantity"));
                    // Each entry is itemId-quantity-inventoryType-inventoryDetailType. Two items
                    // then join as "A-2-t1-d1|B-1-t2-d2", while validItemIds becomes "A_B" and
                    // validItemCounts becomes "2_1".
                    validInfos.add(fs.getString("itemId") + "-" + fs.getString("quantity")
                            + "-" + fs.getString("inventoryType") + "-" + fs
                            .getString("inventoryDetailType"));
                    JSONObject extraData = CartDataUtils.getExtraData(item);
                    // Items without extra data get an empty channel. The extras entry then ends in
                    // a trailing dash, for example "A-s1-k1-".
                    String itemChannel = extraData == null ? "" :
                            extraData.getString("itemChannel");
                    validItemExtras.add(fs.getString("itemId") + "-" + fs.getString("shopId")
                            + "-" + fs.getString("skuCode") + "-" + itemChannel);
                }
            }
        }
        // Each key is written only when its list is non-empty. An empty cart therefore leaves
        // params untouched, rather than writing empty strings.
        if (!validInfos.isEmpty()) {
            params.put("valid_item_info", TextUtils.join("|", validInfos));
        }
        if (!validIds.isEmpty()) {
            params.put("validItemIds", TextUtils.join("_", validIds));
            params.put("validItemCounts", TextUtils.join("_", validCounts));
        }
        if (!validItemExtras.isEmpty()) {
            // The extras are wrapped in a JSON object and stored as its text. For example, the
            // value becomes {"validItemInfoExtras":"A-s1-k1-c|B-s1-k2-c"}.
            JSONObject featureExtra = new JSONObject();
            featureExtra.put("validItemInfoExtras", TextUtils.join("|", validItemExtras));
            params.put("featureExtraInfo", featureExtra.toJSONString());
        }

        List<IDMComponent> invalidList = CartDataManager.getInstance().getInvalidComponents();  //失效购物车商品
        List<String> invalidInfos = new ArrayList<>();
        if (null != invalidList && !invalidList.isEmpty()) {
            for (int i = 0; i < invalidList.size(); i++) {
                IDMComponent item = invalidList.get(i);
                if (null != item && null != item.getFields()) {
                    // The error code comes from hidden.extensionMap and defaults to empty. An
                    // invalid item C with quantity 1 and no code becomes "C--1".
                    String errorCode = (null != item.getHidden() && null != item.getHidden()
                            .getJSONObject("extensionMap")) ?
                            item.getHidden().getJSONObject("extensionMap").getString("errorCode")
                            : "";
                    invalidInfos.add(item.getFields().getString("itemId") + "-" + errorCode + "-"
                            + item.getFields().getString("quantity"));
                }
            }
        }
        if (!invalidInfos.isEmpty()) {
            params.put("invalid_item_info", TextUtils.join("|", invalidInfos));
        }
    }

    /**
     * 用 qtUtParams 更新购物车页面埋点
     */
    public static void trackCurrentPage(CartActionParams dataContext, Activity activity) {
        // parseUtParams may return null, and that null map is passed straight on to the page
        // update.
        Map<String, String> map = parseUtParams(dataContext);
        sendUtPageTrack(activity, map);
    }

    private static void sendUtPageTrack(Activity activity, Map<String, String> map) {
        // A tab host is updated through its current fragment and skipped if it has none. Another
        // TrackFragmentActivity is updated directly. Any other activity type gets no update.
        if (activity instanceof BaseTabActivity) {
            BaseTabContentFragment fragment = ((BaseTabActivity) activity).getCurrentFragment();
            if (fragment != null) {
                UtTracker.updatePage(fragment, "Page_Cart", map);
            }
        } else if (activity instanceof TrackFragmentActivity) {
            UtTracker.updatePage(activity, "Page_Cart", map);
        }
    }

    /**
     * 用 qtUtParams 更新栈顶页面埋点
     */
    public static void trackTopActivityPage(CartActionParams dataContext) {
        try {
            // The instanceof check guards the cast on the next line. Unlike trackCurrentPage, the
            // page name comes from the activity rather than being fixed to Page_Cart.
            if (dataContext != null && ActivityStack.getTopActivity() instanceof TrackFragmentActivity) {
                TrackFragmentActivity activity = (TrackFragmentActivity) ActivityStack.getTopActivity();
                Map<String, String> map = parseUtParams(dataContext);
                UtTracker.updatePage(activity, activity.getUtPageName(), map);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * A null presenter or a missing cart manager means nothing is sent. This event goes to the
     * buzz provider, not through UtTracker.
     */
    public static void trackCartLoadFinish(CartPresenter presenter) {
        if (presenter != null) {
            CartManager cartManager = presenter.getCartManager();
            if(cartManager == null) {
                return;
            }

            List<IDMComponent> componentList = cartManager.getComponents();
            // "has_selected_item" is derived only from whether the manager holds any components at
            // all, not from any selection state.
            boolean hasComponents = componentList != null && componentList.size() > 0;
            boolean notOpenValueAddService = false;
            if(cartManager.getCartGlobal() != null && cartManager.getCartGlobal().getFeature() != null){
                // The flag defaults to false unless both the cart global and its feature are
                // present. getBooleanValue also yields false when the key is missing.
                notOpenValueAddService = cartManager.getCartGlobal().getFeature()
                        .getOtherParams().getBooleanValue("unsatisfyFreightThreshold");
            }

            JSONObject param = new JSONObject();
            param.put("has_selected_item", hasComponents ? "true" : "false");
            param.put("unsatisfy_freight_threshold", notOpenValueAddService ? "true" : "false");

            IBuzzProvider speedLoggerProvider = ServiceLocator.getInstance().getService(IBuzzProvider.class);
            if (speedLoggerProvider != null) {
                speedLoggerProvider.triggerEvent("Page_Cart", null,
                        "cartLoadFinish", null, param);
            }
        }
    }

    /**
     * 埋点：shopId改变
     */
    public static void trackShopChanged(String shopIdNew, String shopIdOld, String pageName) {
        try {
            Map<String, String> map = new HashMap();
            // A null old or new id throws here. The catch then drops the event.
            map.put("shopId_new", shopIdNew.replaceAll(",", "_"));
            map.put("shopId_old", shopIdOld.replaceAll(",", "_"));
            map.put("cart_new", "true");
            UtTracker.trackClick(pageName, "cart_shopId_changed", 0L, map);
        } catch (Throwable ignore) {
        }
    }

    public static Map<String, String> parseUtParams(CartActionParams dataContext) {
        Map<String, String> params = null;
        if (dataContext == null) return params;
        JSONObject data = CartDataUtils.getGlobalData(dataContext);
        if (data != null && data.containsKey("qtUtParams")) {
            // The qtUtParams value is a JSON string parsed into a map. The method returns null
            // when dataContext is null, when there is no global data, or when the key is absent.
            params = JSONObject.parseObject(data.getString("qtUtParams"), Map.class);
        }
        return params;
    }

    /**
     * 埋点：items_list
     */
    public static void trackItemsList(CartPresenter presenter, Object pageObject) {
        // presenter is dereferenced below without a null check or try, so the caller must pass a
        // non-null presenter.
        String shopid = CartConfig.getInstance().getShopId();
        //发UT相关
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("items_list");
        CartActionParams dataContext = presenter.getDataContext();
        // 从组件获取购物车商品数
        IDMComponent component = CartDataUtils.getCartComponent(dataContext);
        if (component != null) {
            Long itemCount = ComponentUtils
                    .getFieldValue(component, Long.class, new String[]{"quantity"});
            // If the cart component has no quantity field, the count falls back to the cached cart
            // info for the configured shop. When there is no cart component at all, itemsCnt is
            // left out entirely.
            if (itemCount == null) {
                itemCount = Long.valueOf(CartDataManager.getInstance().getCartInfo(shopid).count);
            }
            builder.setProperty("itemsCnt", itemCount + "");
        }

        List<IDMComponent> validComponents = CartDataUtils.getValidComponents(dataContext);
        builder.setProperty("validitemamount",
                String.valueOf(validComponents == null ? 0 : validComponents.size()));

        List<IDMComponent> invalidComponents = CartDataUtils.getInvalidComponents(dataContext);
        builder.setProperty("invaliditemamount",
                String.valueOf(invalidComponents == null ? 0 : invalidComponents.size()));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

        // isEmpty is "1" when the presenter reports render content and "0" otherwise. A second
        // report, a page-property update, follows the UT hit.
        String isEmpty = presenter.hasRenderContent() ? "1" : "0";
        //以下js埋点发送
        Map<String, String> params = new HashMap();
        params.put("isEmpty", isEmpty);
        params.put("shopid", shopid);
        String validItemIds = CartDataManager.getInstance().getValidItemIds();
        String invalidItemIds = CartDataManager.getInstance().getInvalidItemIds();
        params.put("validItemIds", validItemIds);
        params.put("invalidItemIds", invalidItemIds);
        UtTracker.updatePageProperties(pageObject, params);
    }

    /**
     * 埋点：cart_info_when_app_inactive
     */
    public static void trackAppInactive() {
        String shopid = CartConfig.getInstance().getShopId();
        String oftenBuyItemIds = CartDataManager.getInstance().getCartItemIds(shopid);
        // No hit is sent when the shop has no cart item ids.
        if (!TextUtils.isEmpty(oftenBuyItemIds)) {
            // Underscore-joined ids are sent comma-joined, so "11_12" is sent as "11,12".
            String realOftenBuyItemIds = oftenBuyItemIds.contains("_") ?
                    oftenBuyItemIds.replaceAll("_", ",") : oftenBuyItemIds;
            UTHitBuilders.UTCustomHitBuilder builder =
                    new UTHitBuilders.UTCustomHitBuilder("cart_info_when_app_inactive");
            builder.setProperty("itemIds", realOftenBuyItemIds);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    public static void trackExposure(JSONObject data) {
        try {
            // Only the first exposureItem entry is used. Any later entries are ignored.
            if (null == data || null == data.getJSONArray("exposureItem") || data.getJSONArray
                    ("exposureItem").size() <= 0) {
                return;
            }
            JSONObject tmp = data.getJSONArray("exposureItem").getJSONObject(0);
            if (null == tmp) {
                return;
            }
            JSONObject details = tmp.getJSONObject("fields");
            if (null == details) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            JSONObject eventArgs = tmp.getJSONObject("args");
            if (null != eventArgs) {
                // Null-valued args are left out; other values are stored via toString.
                for (Map.Entry<String, Object> entry : eventArgs.entrySet()) {
                    if (entry.getValue() != null) {
                        params.put(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
            // This line runs after the args are copied, so it replaces any spm-url they carried.
            // For example, arg1 "banner" gives "a211289.8241374.banner.0".
            params.put("spm-url", "a211289.8241374." + details.getString("arg1") + ".0");
            // Both the page and arg1 come from the item's fields, not from a fixed page name.
            UtTracker.trackExpose(details.getString("page"), details.getString("arg1"), 0, params);
        } catch (Throwable ignore) {

        }
    }

    /**
     * 到货提醒通知点击关闭
     */
    public static void trackArrivalReminderClose() {
        try {
            Map<String, String> map = new HashMap();
            UtTracker.trackClick("Page_Cart", "arrivalReminderNotice_close",
                    "a211289.8241374.arrivalReminderNotice.close", map);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 店铺券关闭
     */
    public static void trackShopCouponClose(String uniqueId) {
        try {
            Map<String, String> map = new HashMap();
            map.put("position", uniqueId);
            UtTracker.trackClick("Page_Cart", "cart_shop_coupon_close",
                    "a211289.8241374.cart_shop_coupon.close", map);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 店铺券曝光
     */
    public static void trackShopCouponExpose(JSONObject tag, JSONObject temp) {
        try {
            Map<String, String> map = new HashMap();
            // Each listed key is stored even when absent from the JSON, in which case its value is
            // null.
            if(tag != null){
                map.put("templateId", tag.getString("templateId"));
                map.put("discountType", tag.getString("discountType"));
                map.put("discountValue", tag.getString("discountValue"));
                map.put("displayType", tag.getString("displayType"));
            }

            if(temp != null){
                map.put("applyStatus", temp.getString("applyStatus"));
                map.put("status", temp.getString("status"));
            }

            // The exposure carries its spm inside the map. The click variant below passes it as a
            // separate argument instead.
            map.put("spm-url", "a211289.8241374.cart_shop_coupon_list.expose");
            UtTracker.trackExpose("Page_Cart", "cart_shop_coupon_list_expose", 0, map);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 店铺券点击/领取
     */
    public static void trackShopCouponClick(JSONObject tag, JSONObject temp) {
        try {
            Map<String, String> map = new HashMap();
            if(tag != null){
                map.put("templateId", tag.getString("templateId"));
                map.put("discountType", tag.getString("discountType"));
                map.put("discountValue", tag.getString("discountValue"));
                map.put("displayType", tag.getString("displayType"));
            }

            if(temp != null){
                map.put("applyStatus", temp.getString("applyStatus"));
                map.put("status", temp.getString("status"));
            }

            UtTracker.trackClick("Page_Cart", "cart_shop_coupon_list_click",
                    "a211289.8241374.cart_shop_coupon_list.click", map);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 店铺券商品点击
     */
    public static void trackShopCouponGoodsClick(JSONObject tag, JSONObject goods) {
        try {
            Map<String, String> map = new HashMap();
            if(tag != null){
                map.put("templateId", tag.getString("templateId"));
            }

            if(goods != null){
                // Goods fields are recorded only when goods is non-null. The template id likewise
                // depends only on tag.
                map.put("cartId", goods.getString("cartId"));
                map.put("itemId", goods.getString("itemId"));
                map.put("selectStatus", goods.getString("selectStatus"));
            }

            UtTracker.trackClick("Page_Cart", "cart_shop_coupon_list_goods_click",
                    "a211289.8241374.cart_shop_coupon_list_goods.click", map);
        } catch (Throwable ignore) {
        }
    }

    public static void trackSpmEvent(int moduleType, String clickName, String spmPre,
                                     String spmKeyTail,
                                     Map<String, String> map) {
        try {
            // A null map is replaced here so the spm can be stored. A map passed in by the caller
            // is modified in place.
            if (map == null) {
                map = new HashMap<>();
            }
            Activity activity = ActivityStack.getTopActivity();
            String pageSpm = "";
            if (TextUtils.isEmpty(spmPre)) {
                // With no prefix given, the prefix is read from the top activity's current
                // "spm-cnt" page property.
                pageSpm = UTAnalytics.getInstance().getDefaultTracker().getPageProperties
                        (activity).get("spm-cnt");
            } else {
                pageSpm = spmPre;
            }
            // The prefix and tail are joined with a dot. For example, prefix "x.y" and tail "z.1"
            // give "x.y.z.1".
            String spm = pageSpm + "." + spmKeyTail;
            map.put("spm-url", spm);
            // Both branches send an exposure on Page_MiniCart. Type 0 uses the overload that takes
            // 0L; any other type passes the built spm as an argument as well.
            if (moduleType == 0) {
                UtTracker.trackExpose("Page_MiniCart", clickName, 0L, map);
            } else {
                UtTracker.trackExpose("Page_MiniCart", clickName, spm, map);
            }
        } catch (Throwable ignore) {

        }
    }

    public static void trackBottomView(boolean visible){
        try {
            Map<String, String> map = new HashMap();
            // The flag is sent as the text "true" or "false".
            map.put("visible", String.valueOf(visible));

            UtTracker.trackClick("Page_Cart", "cart_bottom_view", 0, map);
        }catch (Throwable th){}
    }

    /**
     * 希望加购埋点
     */
    public static void trackPutInCart() {
        try {
            // No property map is supplied; null is passed to UtTracker as-is.
            UtTracker.trackClick("Page_Buzz", "Page_Buzz_put_in_cart", 0L, null);
        } catch (Throwable ignore) {
        }
    }

}
