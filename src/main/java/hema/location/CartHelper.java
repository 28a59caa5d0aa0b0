/*
 * Static helpers for the cart screen: checking and opening the cart page, turning cart item
 * components into id lists and share payloads, deleting items through the cart request manager,
 * and resolving template descriptors. At the top of each method the static $ipChange field is
 * checked; when it holds an IpChange, the arguments are forwarded there with a fixed key, and that
 * result replaces the method's own body. Deletion runs through deleteItems, whose callback calls
 * setLoading and then either refreshComponents and updatePage or refreshCart and finishPage on a
 * CartPresenter. Template lookups read a JSON array from the config center, falling back to
 * manageDxInfosDefault, and saveDxInfos replaces that stored array. The editMode and initialized
 * flags are process-wide static state shared by all callers.
 */
package hema.location;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ali.adapt.api.a_2;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.bn;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.ParseResponseHelper;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.CartActivity;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.alicart.data.model.CartGlobal;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.cart2.mtop.request.CartRequestManager;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class CartHelper {

    /**
     * Shared by all the static methods; each anonymous callback further down declares its own
     * field with the same name, which shadows this one inside that callback.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Process-wide flag read by isEditMode and written by setEditMode; it belongs to no single
     * cart page instance.
     */
    public static boolean editMode;
    /**
     * Default JSON array of template descriptors, each with a name, a quoted version and a
     * templateUrl; findDxTemplate parses it whenever the config center holds no manageDxInfos
     * value in the cart group.
     */
    public static String manageDxInfosDefault =
            "[\n" +
                    "  {\n" +
                    "    \"name\": \"cart_wdk_quick_clean_title\",\n" +
                    "    \"version\": \"5\",\n" +
                    "    \"templateUrl\": \"" +
                    "https://dinamicx.alibabausercontent.com/l_pub/cart_wdk_quick_clean_title/1767161811050/cart_wdk_quick_clean_title.zip" +
                    "\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"name\": \"cart_wdk_quick_clean_list\",\n" +
                    "    \"version\": \"9\",\n" +
                    "    \"templateUrl\": \"" +
                    "https://dinamicx.alibabausercontent.com/l_pub/cart_wdk_quick_clean_list/1767319389048/cart_wdk_quick_clean_list.zip" +
                    "\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"name\": \"cart_wdk_quick_clean_operate\",\n" +
                    "    \"version\": \"2\",\n" +
                    "    \"templateUrl\": \"" +
                    "https://dinamicx.alibabausercontent.com/l_pub/cart_wdk_quick_clean_operate/1767162239080/cart_wdk_quick_clean_operate.zip" +
                    "\"\n" +
                    "  }\n" +
                    "]";

    /**
     * This only reloads the page, and only when cartPage is a CartPresenter. Any other ActionTarget is
     * left as it is.
     */
    public static void refreshCart(ActionTarget cartPage){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("633948b4", new Object[]{cartPage});
            return;
        }
        // Delegates to finishPage, which reloads the presenter; unlike refreshComponents, nothing
        // is removed from the page first.
        finishPage(cartPage);
    }

    public static void refreshComponents(List<IDMComponent> components, ActionTarget cartPage){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("e2c284a5", new Object[]{components, cartPage});
            return;
        }
        // Removes the given components from the presenter before reloading; deleteItems uses this
        // after a successful delete when no listener was passed.
        updatePage(components, cartPage);
    }

    /**
     * Set only after init finishes without throwing, so an init that fails is retried on the next
     * call.
     */
    public static boolean initialized = false;

    public static void init(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("56c6c68", new Object[0]);
            return;
        }
        if (initialized) {
            return;
        }
        try {
            // Tracking is sent before registerMtopTtid; if either throws, the catch swallows it
            // and initialized stays false.
            if (TradeSwitches.isCreateTrackEnabled()){
                UtTracker.send(UtTracker.EVENT_CUSTOM, null, "cartCreate", null, null, null);
            }
            registerMtopTtid();
            initialized = true;
        } catch (Throwable ignore) {
        }
    }

    public static void registerMtopTtid(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("57a83e9", new Object[0]);
            return;
        }
        try {
            Mtop mtop = Mtop.getInstance("INNER");
            if (mtop == null){
                return;
            }
            // Registers only when the INNER instance has a config with an empty ttid, so an
            // existing ttid is never replaced; the registration is then recorded under Page_Cart
            // with the same ttid.
            if (mtop.getMtopConfig() != null && TextUtils.isEmpty(mtop.getMtopConfig().ttid)){
                mtop.registerTtid(Env.getTtid());
                Map<String, String> args = new HashMap<String, String>();
                args.put("ttid", Env.getTtid());
                UtTracker.track("Page_Cart", "registerTtid", 0L, args);
            }
        }catch (Exception e){
            //ignore
        }
    }

    /**
     * Each argument is a {fraction, value} pair that becomes one keyframe; for example
     * {0f,0f},{0.5f,-20f},{1f,0f} moves the view up 20 pixels at the midpoint and back to 0. A
     * pair with fewer than two floats throws ArrayIndexOutOfBoundsException.
     */
    public static PropertyValuesHolder createTranslateHolder(float[]... kvArray) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (PropertyValuesHolder)ipChange.ipc$dispatch("f6e693f", new Object[]{kvArray});
        }
        Keyframe[] keyframeArr = new Keyframe[kvArray.length];
        for (int i = 0; i < kvArray.length; i++) {
            float[] kvPair = kvArray[i];
            keyframeArr[i] = Keyframe.ofFloat(kvPair[0], kvPair[1]);
        }
        // The holder targets View.TRANSLATION_Y, so it only suits an animator whose target is a
        // View.
        return PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, keyframeArr);
    }

    public static boolean isCartPage(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (Boolean)ipChange.ipc$dispatch("5889b6e", new Object[0]);
        }
        Activity topActivity = ActivityStack.getTopActivity();
        // True when a CartActivity is on top, or when the top activity is a tab activity showing
        // the CART tab.
        return topActivity instanceof CartActivity || isCartTabSelected();
    }

    public static boolean isCartTabSelected(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (Boolean)ipChange.ipc$dispatch("596b2ef", new Object[0]);
        }
        Activity topActivity = ActivityStack.getTopActivity();
        if (!(topActivity instanceof BaseTabActivity)){
            return false;
        }
        // The constant comes first in equals, so a null tab tag yields false instead of throwing.
        return "CART".equals(((BaseTabActivity)topActivity).getCurrentTabTag());
    }

    public static void openCart(Context context){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("9e1d6460", new Object[]{context});
            return;
        }
        // Falls back to the application context when the caller passes null; the context is only
        // used by the navigation branch.
        Context con = context;
        if (con == null){
            con = AppContextHolder.getContext();
        }
        Activity topActivity = ActivityStack.getTopActivity();
        // Inside the tab activity the cart is shown by switching tabs, not by opening a new page.
        if (topActivity instanceof BaseTabActivity){
            ((BaseTabActivity)topActivity).switchToTab("CART");
        }else{
            NavBuilder.from(con).openString("https://h5.shop.example/cart");
        }
    }
    /**
     * Splits comma-joined ids and returns them as a JSON array string; for example ["a,b", "c",
     * ""] becomes ["a","b","c",""]. Null and empty entries are kept as they are, and a null list
     * yields [].
     */
    public static String toJsonIdArray(List<String> ids){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (String)ipChange.ipc$dispatch("80c38867", new Object[]{ids});
        }
        List<String> newIds = new ArrayList<String>();
        if (ids != null){
            for (String id : ids){
                if (TextUtils.isEmpty(id) || !id.contains(",")){
                    newIds.add(id);
                    continue;
                }
                // String.split drops trailing empty pieces, so "a,b," adds only a and b, while
                // "a,,b" keeps an empty id between them.
                Collections.addAll(newIds, id.split(","));
            }
        }
        return JSONArray.toJSONString(newIds);
    }

    public static boolean isEditMode(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (Boolean)ipChange.ipc$dispatch("5a4ca70", new Object[0]);
        }
        return editMode;
    }

    public static void setEditMode(boolean editMode) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("a821d36c", new Object[]{new Boolean(editMode)});
            return;
        }
        // Writes the shared static flag, so every later isEditMode call sees it, whichever page
        // set it.
        CartHelper.editMode = editMode;
    }
    /**
     * Returns "" when no ILocationProvider is registered. Otherwise the provider's shop ids for the user's
     * address are returned as is, null included.
     */
    public static String getShopIdsByUserAddr(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (String)ipChange.ipc$dispatch("50938a53", new Object[0]);
        }
        ILocationProvider provider = a_2.a().a(ILocationProvider.class);
        return (provider != null) ? provider.getShopIdsByUserAddr() : "";
    }

    public static String getLocationId(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (String)ipChange.ipc$dispatch("d71944f2", new Object[0]);
        }
        ILocationProvider provider = a_2.a().a(ILocationProvider.class);
        // Same provider lookup as getShopIdsByUserAddr: an absent provider gives "", otherwise the
        // provider's address id is passed through unchanged.
        return (provider != null) ? provider.getAddressId() : "";
    }
    public static String getAdditionalOrderContext(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (String)ipChange.ipc$dispatch("5d9eff91", new Object[0]);
        }
        String ctx = "";
        try {
            IAdditionalOrderProvider provider = a_2.a().a(IAdditionalOrderProvider.class);
            // A context string is returned only when a provider exists and reports an additional
            // order; in every other case, including a thrown exception, the result stays "".
            if (provider != null && provider.isAdditionalOrder()){
                ctx = provider.getAdditionalOrderContextStr();
            }
        }catch (Throwable throwable){
        }
        return ctx;
    }

    public static String getAdditionalOrderVersion(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (String)ipChange.ipc$dispatch("e424ba30", new Object[0]);
        }
        String version = "";
        try {
            String ctx = getAdditionalOrderContext();
            if (!TextUtils.isEmpty(ctx)){
                JSONObject jsonObject = JSONObject.parseObject(ctx);
                if (jsonObject != null){
                    // getString returns null when the key is absent, so the result can be null
                    // even though it starts as ""; malformed JSON makes parseObject throw and
                    // leaves "".
                    version = jsonObject.getString("additionVersion");
                }
            }
        }catch (Exception e){
        }
        return version;
    }

    /**
     * Returns null for a null response or when helper.a() reports false after reading the
     * response; otherwise the data is tagged and given the application context before it is
     * returned.
     */
    public static com.taobao.android.ultron.datamodel.imp.a_2 buildUltronData(MtopResponse response){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (com.taobao.android.ultron.datamodel.imp.a_2)ipChange.ipc$dispatch("48a2ae58", new Object[]{response});
        }
        if (response == null){
            return null;
        }
        com.taobao.android.ultron.datamodel.imp.a_2 ultronData = new com.taobao.android.ultron.datamodel.imp.a_2(true);
        ParseResponseHelper helper = new ParseResponseHelper(ultronData);
        helper.a(response);

        if (!helper.a()){
            return null;
        }
        ultronData.c("cart_ultron");
        ultronData.a(AppContextHolder.getContext());
        // get global info
        CartGlobal global = CartGlobal.parseCartGlobal(ultronData.b());
        // Replaces the shared tag type map on every successful build, and a response without
        // global info clears it to null, so the map always reflects the latest response only.
        ComponentTypes.setTagTypeMap(global != null ? global.getTagTypeMap() : null);
        return ultronData;
    }

    /**
     * Sends under the cart_old page name with duration 0; any tracking exception is swallowed, so
     * callers never fail because of tracking.
     */
    public static void trackEvent(String eventName, Map<String, String> params){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("20476513", new Object[]{eventName, params});
            return;
        }
        try {
            UtTracker.track("cart_old", eventName, 0L, params);
        }catch (Exception e){
        }
    }

    /**
     * Maps one item component's fields into the flat JSON shape the share page takes. Missing
     * fields give null values, and selected defaults to false. A component without fields yields
     * an empty object, but the component itself must not be null.
     */
    public static JSONObject toItemJson(IDMComponent component){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (JSONObject)ipChange.ipc$dispatch("da29630c", new Object[]{component});
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject fields = component.getFields();
        if (fields == null){
            return jsonObject;
        }

        // comp和json映射
        jsonObject.put("selected", fields.getBooleanValue("isChecked"));
        jsonObject.put("picUrl", fields.getString("pic"));
        jsonObject.put("itemTitle", fields.getString("title"));
        jsonObject.put("itemTagUrl", fields.getString("tagOnPic"));

        // Price keys are copied only when the pay object exists, so items without it carry no
        // itemPriceTitle, itemOldPriceTitle or itemUnit keys at all.
        if (fields.getJSONObject("pay") != null){
            jsonObject.put("itemPriceTitle", fields.getJSONObject("pay").getString("nowTitle"));
            jsonObject.put("itemOldPriceTitle", fields.getJSONObject("pay").getString("originTitle"));
            jsonObject.put("itemUnit", fields.getJSONObject("pay").getString("payUnit"));
        }
        jsonObject.put("itemId", fields.getString("itemId"));
        jsonObject.put("channelShopId", fields.getString("shopId"));
        jsonObject.put("skuCode", fields.getString("skuCode"));
        return jsonObject;
    }

    public static void shareItems(List<IDMComponent> components, String bizId){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("3c6e0ee3", new Object[]{components, bizId});
            return;
        }
        // A null or empty list opens nothing; otherwise each component is converted in order and
        // passed on with the platform list [1,11] and a fixed title.
        if (components == null || components.isEmpty()){
            return;
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (IDMComponent component : components){
            items.add(toItemJson(component));
        }
        showShareDialog(items, bizId, "[1,11]", "\u6211\u5728\u793a\u4f8b\u5546\u57ce\u53d1\u73b0\u4e86\u597d\u7269");
    }

    /**
     * Builds the bundle the share page reads. sharekit_params holds bizId and extContent, and
     * extContent is itself a JSON string with the item list and an optional title.
     * sharekit_options holds a fixed panel type, with the panelType argument stored under
     * platforms.
     */
    public static void showShareDialog(List<JSONObject> items, String bizId, String panelType, String title){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("932ce77", new Object[]{items, bizId, panelType, title});
            return;
        }
        try{
            // A null list throws here and the catch below swallows it, so null is handled like an
            // empty list.
            if (items.isEmpty()){
                return;
            }
            JSONObject params = new JSONObject();
            JSONObject ext = new JSONObject();
            ext.put("itemGoodList", (Object)items);
            if (!TextUtils.isEmpty(title)){
                ext.put("shareDialogTitle", title);
            }
            params.put("extContent", ext.toJSONString());
            params.put("bizId", bizId);
            Bundle paramsBundle = new Bundle();
            paramsBundle.putString("sharekit_params", params.toJSONString());

            JSONObject options = new JSONObject();
            options.put("panelType", "SHOT_SCREEN");
            options.put("platforms", panelType);
            paramsBundle.putString("sharekit_options", options.toJSONString());
            // The share page opens only while the cart is the visible page; anywhere else the
            // bundle is built and then discarded.
            if (isCartPage()){
                NavBuilder.from(AppContextHolder.getContext()).withExtras(paramsBundle).openString("https://h5.shop.example/sharekit/main");
            }
        }catch (Exception e){
        }
    }

    /**
     * Collects item ids, shows loading, and asks the request manager to delete them; the callback
     * clears loading first and then updates or reloads the page. With a listener, the outcome goes
     * to the caller and toasts are shown. Without one, errors show no toast and success removes
     * the components locally.
     */
    public static void deleteItems(final List<IDMComponent> components, final ActionTarget cartPage, final View.OnClickListener listener){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("c751174", new Object[]{components, cartPage, listener});
            return;
        }
        if (components == null){
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (IDMComponent component : components){
            String id = CartDataUtils.getItemId(component);
            if (TextUtils.isEmpty(id)){
                continue;
            }
            // Empty ids are skipped here, unlike in toJsonIdArray; a comma-joined id such as
            // "11,12" adds 11 and 12 separately.
            if (id.contains(",")){
                Collections.addAll(ids, id.split(","));
                continue;
            }
            ids.add(id);
        }
        // Returning before setLoading means that when no usable id remains, no request is sent and
        // no loading state is set.
        if (CollectionUtils.isEmpty(ids)){
            return;
        }
        setLoading(true, cartPage);

        CartRequestManager.getInstance().deleteCarts(ids, "", new CartRequestCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(CartRequestStatus cartRequestStatus, MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                boolean isSupport = ipChange instanceof IpChange;
                if (isSupport){
                    ipChange.ipc$dispatch("1a81f33", new Object[]{this, cartRequestStatus, mtopResponse});
                    return;
                }
                setLoading(false, cartPage);
                // The delete counts as failed unless the data JSON has result set to true; a
                // missing response, data object or key also counts as failure and triggers a full
                // reload.
                if (mtopResponse == null || mtopResponse.getDataJsonObject() == null || !
                mtopResponse.getDataJsonObject().optBoolean("result", false)){
                    if (listener != null)
                        DialogToast.show("\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5");
                    refreshCart(cartPage);
                    return;
                }
                if (listener != null){
                    // The listener is called with a null view, so it must not rely on its
                    // argument.
                    listener.onClick(null);
                }else{
                    refreshComponents(components, cartPage);
                }
            }
            @Override
            public void onFailure(CartRequestStatus cartRequestStatus, MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                boolean isSupport = ipChange instanceof IpChange;
                if (isSupport){
                    ipChange.ipc$dispatch("e7537bb4", new Object[]{this, cartRequestStatus, mtopResponse});
                    return;
                }
                setLoading(false, cartPage);
                // Prefers the server's message and falls back to a fixed text when it is empty;
                // the toast appears only when a listener was given.
                String msg = mtopResponse.getRetMsg();
                if (TextUtils.isEmpty(msg)){
                    msg = "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5";
                }
                if (listener != null){
                    DialogToast.show(msg);
                }
                refreshCart(cartPage);
            }
            @Override
            public void onFinish() {
                IpChange ipChange = $ipChange;
                boolean isSupport = ipChange instanceof IpChange;
                if (isSupport){
                    ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                }
            }
        });
    }

    /**
     * Acts only on a CartPresenter: true calls notifyFragmentShow and false calls
     * notifyFragmentHide, and any other target is ignored.
     */
    public static void setLoading(boolean flag , final ActionTarget cartPage){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("5aa96bb8", new Object[]{new Boolean(flag), cartPage});
            return;
        }
        if (cartPage instanceof CartPresenter){
            if (flag){
                ((CartPresenter)cartPage).notifyFragmentShow();
            }else{
                ((CartPresenter)cartPage).notifyFragmentHide();
            }
        }
    }

    /**
     * Shared last step of refreshCart and updatePage.
     */
    private static void finishPage(ActionTarget cartPage){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("51bc4f35", new Object[]{cartPage});
            return;
        }
        if (cartPage instanceof CartPresenter){
            ((CartPresenter) cartPage).reload();
        }
    }

    private static void updatePage(List<IDMComponent> components, ActionTarget cartPage){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("c126926", new Object[]{components, cartPage});
            return;
        }
        if (!(cartPage instanceof CartPresenter)){
            return;
        }
        // A null list or an exception from removeComponent ends the loop early and skips the
        // reload; the page keeps whatever was removed until the next refresh.
        try {
            for (IDMComponent component : components){
                ((CartPresenter)cartPage).removeComponent(component);
            }
            finishPage(cartPage);
        }catch (Exception e){
        }
    }
    /**
     * Navigates from the current activity rather than the top one, and opens nothing when there is
     * none; empty from or extParams values are left out of the extras.
     */
    public static void openCartManage(String from, String extParams) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("d9378d7c", new Object[]{from, extParams});
            return;
        }
        Activity activity = ActivityStack.getCurrentActivity();
        // The Intent only gathers extras and is never started; getExtras returns null when nothing
        // was put into it.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(extParams)) {
            intent.putExtra("extParams", extParams);
        }
        if (!TextUtils.isEmpty(from)){
            intent.putExtra("from", from);
        }
        if (activity != null) {
            NavBuilder.from(activity).withExtras(intent.getExtras()).openString("https://h5.shop.example/cartManage");
        }
    }
    /**
     * The shop ids are read once and used for both requests. Only a successful first request
     * triggers the forced request; a failure does nothing more.
     */
    public static void requestCartData(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("5eb3ff1", new Object[0]);
            return;
        }
        final String shopIds = getShopIdsByUserAddr();
        CartDataManager.getInstance().requestCart(shopIds, null, new CartDataCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(com.taobao.android.ultron.datamodel.imp.a_2 response) {
                IpChange ipChange = $ipChange;
                boolean isSupport = ipChange instanceof IpChange;
                if (isSupport){
                    ipChange.ipc$dispatch("f992c53", new Object[]{this, response});
                    return;
                }
                // The response from the first request is not used here; only its success starts
                // the forced request.
                CartDataManager.getInstance().forceRequestCart(shopIds, true, null);
            }

            @Override
            public void onFailure() {
                IpChange ipChange = $ipChange;
                boolean isSupport = ipChange instanceof IpChange;
                if (isSupport){
                    ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                }
            }
        });
    }

    /**
     * Collects the template descriptors and hands them to a router built from an engine config
     * named hm_dx; any throwable, including one from a config lookup, is swallowed.
     */
    public static void preloadDxTemplates(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("5f95772", new Object[0]);
            return;
        }
        try {
            List<DXTemplateItem> templateItemList = new ArrayList<DXTemplateItem>();
            List<DXTemplateItem> dxTemplates = getDxTemplates();
            if (!dxTemplates.isEmpty()){
                templateItemList.addAll(dxTemplates);
            }
            if (templateItemList.isEmpty()){
                return;
            }
            bn nativeRouter = new bn(
                    new DXEngineConfig.a_2("hm_dx").a());
            nativeRouter.a(templateItemList);
        }catch (Throwable throwable){
        }
    }

    /**
     * Returns three entries in a fixed order: title, then list, then operate.
     */
    public static List<DXTemplateItem> getDxTemplates(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (List<DXTemplateItem>)ipChange.ipc$dispatch("566a3ef4", new Object[0]);
        }
        List<DXTemplateItem> templates = new ArrayList<DXTemplateItem>();
        templates.add(getTitleTemplate());
        templates.add(getListTemplate());
        templates.add(getOperateTemplate());
        return templates;
    }

    public static DXTemplateItem getTitleTemplate(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (DXTemplateItem)ipChange.ipc$dispatch("350f7c6", new Object[0]);
        }
        DXTemplateItem item = findDxTemplate("cart_wdk_quick_clean_title");

        // The configured entry is used only when its version matches exactly. With the default
        // config, the title entry has version 5 and is returned as parsed, while a missing entry
        // or any other version is replaced by a built descriptor at version 5.
        if (item == null || item.version != 5){
            return TradeViewHelper.createTradeItem("cart_wdk_quick_clean_title", 5,
                    "https://dinamicx.alibabausercontent.com/l_pub/cart_wdk_quick_clean_title/1767161811050/cart_wdk_quick_clean_title.zip");
        }
        return item;
    }

    public static DXTemplateItem getListTemplate(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (DXTemplateItem)ipChange.ipc$dispatch("b029d25", new Object[0]);
        }
        DXTemplateItem item = findDxTemplate("cart_wdk_quick_clean_list");
        // A configured entry with any version other than 9, newer ones included, is ignored in
        // favor of the built descriptor.
        if (item == null || item.version != 9){
            return TradeViewHelper.createTradeItem("cart_wdk_quick_clean_list", 9,
                    "https://dinamicx.alibabausercontent.com/l_pub/cart_wdk_quick_clean_list/1767319389048/cart_wdk_quick_clean_list.zip");
        }
        return item;
    }

    public static DXTemplateItem getOperateTemplate(){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (DXTemplateItem)ipChange.ipc$dispatch("12b44284", new Object[0]);
        }
        DXTemplateItem item = findDxTemplate("cart_wdk_quick_clean_operate");

        // Same rule with version 3: a configured entry is returned only when its version equals 3.
        if (item == null || item.version != 3){
            return TradeViewHelper.createTradeItem("cart_wdk_quick_clean_operate", 3,
                    "https://dinamicx.alibabausercontent.com/l_pub/cart_wdk_quick_clean_operate/1785327213801/cart_wdk_quick_clean_operate.zip");
        }
        return item;
    }

    public static void showCollectResult(int unfavorite, int total){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("5c1152c8", new Object[]{new Integer(unfavorite), new Integer(total)});
            return;
        }
        // Picks one of three fixed messages: unfavorite is 0, unfavorite equals total, or anything
        // else. For example, total 5 with unfavorite 2 shows the third, and unfavorite 0 takes the
        // first branch even when total is 0.
        if (unfavorite == 0){
            DialogToast.show("\u6536\u85cf\u6210\u529f\n\u5728\u3010\u6211\u7684\u6536\u85cf\u5939\u3011\u67e5\u770b");
        }else if (total == unfavorite){
            DialogToast.show("\u6536\u85cf\u5931\u8d25");
        }else{
            DialogToast.show("\u5269\u4f59\u5546\u54c1\u4e0d\u652f\u6301\u6536\u85cf\uff0c\u8bf7\u76f4\u63a5\u6e05\u9664");
        }

    }

    /**
     * Reads the stored descriptor array, or manageDxInfosDefault when none is stored, and returns
     * the first entry whose name equals the argument; it returns null when nothing matches or the
     * array can't be parsed.
     */
    public static DXTemplateItem findDxTemplate(String name){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (DXTemplateItem)ipChange.ipc$dispatch("1467e048", new Object[]{name});
        }
        DXTemplateItem item = null;
        try {
            String infoStr = ConfigCenter2.getInstance().getString("cart", "manageDxInfos", manageDxInfosDefault);
            JSONArray array = JSONArray.parseArray(infoStr);
            if (array != null){
                for (int i = 0; i< array.size(); i++){
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null && TextUtils.equals(name, jsonObject.getString("name"))){
                        item = new DXTemplateItem();
                        item.name = jsonObject.getString("name");
                        // getInteger accepts a quoted number such as "5"; a missing version makes
                        // intValue throw, and the catch below swallows that exception.
                        item.version = jsonObject.getInteger("version").intValue();
                        item.templateUrl = jsonObject.getString("templateUrl");
                        return item;
                    }
                }
            }
        }catch (Exception e){
        }
        return item;
    }

    /**
     * Overwrites the whole array that findDxTemplate reads, so every later title, list and operate
     * lookup uses it. The string is stored as given, and malformed JSON only shows up later as
     * null lookups and the built fallbacks.
     */
    public static void saveDxInfos(String dxInfos){
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            ipChange.ipc$dispatch("3dd7e573", new Object[]{dxInfos});
            return;
        }
        ConfigCenter2.getInstance().setString("cart", "manageDxInfos", dxInfos);
    }

    /**
     * Builds a fixed descriptor on each call, without consulting the stored array.
     */
    public static DXTemplateItem getBundleLineTemplate() {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (DXTemplateItem)ipChange.ipc$dispatch("1a65e7e3", new Object[0]);
        }
        DXTemplateItem item = new DXTemplateItem();
        item.name = "cart_bundle_line";
        item.version = 2;
        item.templateUrl = "https://dinamicx.alibabausercontent.com/pub/cart_bundle_line/1730279502601/cart_bundle_line.zip";
        return item;
    }

    public static boolean isFeatureOn() {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport){
            return (Boolean)ipChange.ipc$dispatch("64de47c", new Object[0]);
        }
        // Returns false whenever no IpChange is set.
        return false;
    }
}
