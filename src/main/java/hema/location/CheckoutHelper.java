/*
 * Static helpers for the checkout page that apply results returned from other screens (exchange
 * item, address, invoice, contact phone) to page components, build and size the delivery-time
 * picker, bind the date-tip dialog, and keep small popup counters. The usual flow edits a
 * component's JSON fields or hidden extensionMap in place, then calls
 * presenter.respondToLinkage(component) so the page is recalculated with the new values. The
 * picker helpers collect parallel lists of components and WdkOrder previews, hand them to
 * PeriodPickerFragment, and pass the fragment and its height from calcPickerHeight to a
 * PickerCallback. Persistent state goes through ConfigCenter2 under the "hm_buy_cache" group: seen
 * upgrade-guide urls, VIP-popup fatigue counters, the reminder timestamp and per-user
 * input-address cache. The static shouldFinish flag is the one piece of in-memory state shared
 * between calls.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.purchase.core.view.ViewManager;
import com.taobao.android.ultron.common.model.ComponentEvent;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.TemplateInfo;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.business.OnTipActionListener;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.buycore.component.pack.Item;
import com.garroto.hippo.buycore.component.pack.WdkOrder;
import com.garroto.hippo.buycore.model.AvailableDate;
import com.garroto.hippo.buycore.util.BuySwitch;
import com.garroto.hippo.buycore.util.TrackUtil;
import com.garroto.hippo.buycore.view.BuyBackReminderView;
import com.garroto.hippo.buycore.view.BuyDrawerLayout;
import com.garroto.hippo.buycore.view.dialog.DateTipDialog;
import com.garroto.hippo.buycore.view.dialog.TradeGoodTipsDialogFragment;
import com.garroto.hippo.buycore.view.periodpicker.PeriodPickerFragment;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.confirm.ConfirmPageHelper;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单页工具类
 */
public class CheckoutHelper {

    /**
     * ut埋点上报 FailedTemplates
     *
     * @param manager
     */
    public static void reportFailedTemplates(ViewManager manager, final String pageName) {
        // Every failure while registering the listener is swallowed, so template reporting can
        // never break the caller.
        try {
            if (null != manager && null != manager.getViewEngine()) {
                // Nothing is reported at call time; the listener collects data only once the view
                // engine reports that template loading finished.
                manager.getViewEngine().setLoadListener(new ViewEngineLoadListener() {
                    @Override
                    public void onFinished(ViewEngineLoadResult ultronViewEngineLoadResult) {
                        if (null != ultronViewEngineLoadResult) {
                            if (null != ultronViewEngineLoadResult.templates) {
                                Map<String, String> params = new HashMap<>();
                                for (TemplateInfo template : ultronViewEngineLoadResult.templates) {
                                    // Templates with an empty version or a version exactly equal
                                    // to "1000000" are left out; every other non-null template
                                    // goes into the report.
                                    if (null != template && !TextUtils.isEmpty(template.version) && !TextUtils.equals(template.version, "1000000")) {
                                        String version = template.version;
                                        String value = "url = " + template.url + " version = " + version;
                                        // Entries are keyed by template name, so two reported
                                        // templates with the same name keep only the later
                                        // url/version string.
                                        params.put(template.name, value);
                                    }
                                }
                                // One tracking event carries all qualifying templates; nothing is
                                // sent when none qualified.
                                if (!params.isEmpty()) {
                                    UtTracker.track(pageName, "failedTemplates", 0L, params);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Applies the exchange picker's choice to the component's hidden extensionMap and asks for a
     * linkage only when the stored choice really changed; any null input, a non-OK result or a
     * missing "itemIds" extra ends it with no effect.
     */
    public static void handleExchangeResult(BuyTradePresenter presenter, IDMComponent component, int resultCode, Intent data) {
        if (null == presenter) {
            return;
        }
        if (null == component) {
            return;
        }
        if (null == data) {
            return;
        }
        // 用户取消
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (!data.hasExtra("itemIds")) {
            return;
        }

        // The "itemIds" extra is stored as one string exactly as received, without splitting.
        String selectedId = data.getStringExtra("itemIds");
        final JSONObject hidden = component.getHidden();
        // A component with no hidden object drops the result silently; no linkage is requested.
        if (null != hidden) {
            final JSONObject extensionMap = hidden.getJSONObject("extensionMap");
            // When extensionMap is missing, a fresh object is created and attached to hidden so
            // the selected id is kept inside the component for the linkage request.
            JSONObject extension = extensionMap;
            if (null == extension) {
                extension = new JSONObject();
                hidden.put("extensionMap", extension);
            }
            // Comparing with the stored id avoids a linkage request when the same item is picked
            // again; two nulls count as equal, so a null extra on a null stored id also does
            // nothing.
            if (!TextUtils.equals(extension.getString("selectedExchangeItemId"), selectedId)) {
                extension.put("selectedExchangeItemId", selectedId);

                presenter.respondToLinkage(component);
            }
        }
    }

    /**
     * Applies the address screen's result. After the null and cancel checks the order is: fall
     * back to the page's address component, log the result, cache the returned model, then take
     * exactly one branch (reload while loading, close the page, patch the input address for
     * request code 39318, or fill address fields otherwise).
     */
    public static void handleAddressResult(ActionCallback callback, BuyTradePresenter presenter, IDMComponent component, final int requestCode, final int resultCode,
                                    final Intent data, boolean isNeedClearStack) {
        if (null == presenter) {
            return;
        }
        if (null == data) {
            return;
        }

        // 用户取消
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (null == component) {
            // The lookup can still yield null; the later branches that read the component either
            // check it or go through ComponentUtils2 with it.
            component = ComponentUtils2.findAddressComponent(presenter);
        }

        // 更换地址返回结果
        // changeAddrResult = 1时，关闭下单页
        int changeAddrResult = data.getIntExtra("changeAddrResult", 0);
        // Logging runs before any branch, so results that end in closing the page or reloading are
        // logged too.
        trackAddressChange(data);
        AddressModel addressModel = null;
        // The returned model is stored in AddressHolder before branching, so the new address is
        // kept even when the page is closed below.
        if (data.getSerializableExtra("addressModel") instanceof AddressModel) {
            addressModel = (AddressModel) data.getSerializableExtra("addressModel");
            AddressHolder.getInstance().setAddress(addressModel);
        }

        // While the presenter's loadingFlag is set, no component is patched: the page is reloaded
        // with the model's serviceable shop and location ids and the method ends.
        if (presenter.loadingFlag && null != addressModel) {
            ConfirmPageHelper.reloadByAddress(callback, presenter, addressModel.getServiceableShopIds(), addressModel.getServiceableLocationIds());
            return;
        }
        // A changeAddrResult of 1 always ends with finishPage using the same arguments; the
        // control JSON only decides whether the url is tracked first.
        if (changeAddrResult == 1) {
            final String control = data.getStringExtra("control");
            if (!TextUtils.isEmpty(control)) {
                JSONObject controlObject = JSONObject.parseObject(control);
                // The url is tracked only when needBack is true and a non-empty url is present.
                if (controlObject.getBooleanValue("needBack")) {
                    String url = controlObject.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Map<String, String> extMap = new HashMap<>();
                        extMap.put("url", url);
                        TrackUtil.track("Page_Checkout", "change_addr", 0L, extMap);
                    }
                    finishPage(callback, isNeedClearStack);
                    return;
                }
            }
            finishPage(callback, isNeedClearStack);
            return;
        } else {
            JSONObject jsonObject = null;

            // For request code 39318 only the detailed address text of the input-address object is
            // updated; without a returned model nothing happens for this code.
            if (requestCode == 39318) {
                if (null != addressModel) {
                    // 直接编辑地址信息
                    jsonObject = ComponentUtils2.getInputAddress(component);
                    // Both an input-address object and a non-empty addrDetail are needed;
                    // otherwise the branch is left with no refresh and no linkage.
                    if (null != jsonObject && !TextUtils.isEmpty(addressModel.addrDetail)) {
                        String oldAddr = jsonObject.getString("addrDetail");
                        // Unchanged text returns with no refresh and no linkage; changed text also
                        // empties recoTip and replaces the coordinate so the stored position
                        // matches the new text.
                        if (!TextUtils.equals(oldAddr, addressModel.addrDetail)) {
                            jsonObject.put("addrDetail", addressModel.addrDetail);
                            jsonObject.put("recoTip", "");
                            jsonObject.put("coordinate", addressModel.geoCode);

                            // The presenter's geoCode is updated together with the component, and
                            // refreshComponent redraws it before the linkage request is sent.
                            presenter.geoCode = addressModel.geoCode;
                            presenter.refreshComponent(component);
                            presenter.respondToLinkage(component);
                        }
                        // This return is reached whether or not the text changed, so the generic
                        // field fill below never runs for this request code.
                        return;
                    }
                }
            } else {
                // 跳转编辑地址，没有返回model时，重新取当前地址
                if (null == addressModel) {
                    // For any other request code, when no model came back the current address of
                    // the location service is used; if that service is missing the model stays
                    // null and no update follows.
                    ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
                    if (null != locationProvider) {
                        addressModel = locationProvider.getCurrentAddress();
                    }
                }

                // Only request code 39321 with a component sets jsonObject; for every other code
                // it stays null and the update at the end is skipped.
                if (requestCode == 39321 && null != component) {
                    // 更新或移除组件中的自提点信息
                    jsonObject = component.getFields();
                    if (null != addressModel && null != addressModel.deliveryPoint) {
                        // An existing deliveryPoint object is reused, so keys other than code and
                        // selectType are kept.
                        JSONObject deliveryPointForm = jsonObject.getJSONObject("deliveryPoint");
                        if (null == deliveryPointForm) {
                            deliveryPointForm = new JSONObject();
                        }
                        deliveryPointForm.put("code", addressModel.deliveryPoint.getStationCode());
                        // selectType is always written as 3 together with the station code.
                        deliveryPointForm.put("selectType", 3);
                        jsonObject.put("deliveryPoint", deliveryPointForm);
                    } else {
                        // When the address has no delivery point, any previous one is removed from
                        // the fields.
                        jsonObject.remove("deliveryPoint");
                    }
                }
                // Fills the address fields, copies the address's orderRemark into the remark
                // component's addressRemark (empty string if absent), then sends a single linkage
                // for the address component.
                if (null != jsonObject && null != addressModel) {
                    fillAddressFields(jsonObject, addressModel);
                    IDMComponent remarkComponent = getRemarkComponent(presenter);
                    if (null != remarkComponent && null != remarkComponent.getFields()) {
                        remarkComponent.getFields().put("addressRemark", getOrderRemark(addressModel));
                    }
                    presenter.respondToLinkage(component);
                }
            }
        }
    }


    /**
     * Copies an AddressModel into a component's JSON fields; does nothing when either argument is
     * null, and existing keys are overwritten, including with nulls.
     */
    public static void fillAddressFields(JSONObject jsonObject, AddressModel addressModel) {
        if ((null != jsonObject) && (null != addressModel)) {
            jsonObject.put("selectedId", addressModel.addreid);
            // addressDetail is addrDetail followed directly by addrName with no separator, for
            // example "Room 5" and "Tower A" give "Room 5Tower A".
            jsonObject.put("addressDetail", addressModel.addrDetail + addressModel.addrName);

            // The model's serviceable shop ids win; the tracked selected shop ids are only a
            // fallback when they are empty.
            String shopId = addressModel.getServiceableShopIds();
            if (TextUtils.isEmpty(shopId)) {
                shopId = TrackUtil.getSelectedShopIds();
            }
            if (!TextUtils.isEmpty(shopId)) {
                // Commas become underscores, so "101,102" is stored as "101_102"; when both
                // sources are empty the shopId key is left untouched.
                jsonObject.put("shopId", shopId.replaceAll(",", "_"));
            }
            jsonObject.put("coordinate", addressModel.geoCode);
            jsonObject.put("poiUid", addressModel.poiUid);
            jsonObject.put("fullName", addressModel.linkMan);
            jsonObject.put("mobile", addressModel.linkPhone);
            jsonObject.put("addressSummary", addressModel.addrDetail);
            jsonObject.put("addressType", addressModel.addressType);
            jsonObject.put("deliveryDockId", addressModel.deliveryDockId);
            jsonObject.put("poiAddress", addressModel.poiAddress);
        }
    }

    /**
     * Closes the current activity of the callback; without a callback or an activity it does
     * nothing.
     */
    private static void finishPage(ActionCallback callback, boolean isNeedClearStack) {
        if (null == callback) {
            return;
        }
        Activity activity = callback.getActivity();
        if (null == activity) {
            return;
        }
        if (isNeedClearStack) {
            // When asked, ActivityStack.clear() runs before the current activity finishes.
            ActivityStack.clear();
        }
        activity.finish();
    }


    /**
     * Builds one tracking event describing an address result; every exception is swallowed so
     * logging cannot interrupt handleAddressResult.
     */
    private static void trackAddressChange(Intent data) {
        if (null == data) {
            return;
        }
        try {
            Map<String, String> logMap = new HashMap<>();
            // The raw changeAddrResult is logged, with 0 when the extra is missing.
            logMap.put("changeAddrResult", String.valueOf(data.getIntExtra("changeAddrResult", 0)));
            String control = data.getStringExtra("control");
            if (!TextUtils.isEmpty(control)) {
                logMap.put("control", control);
            }
            if (data.getSerializableExtra("addressModel") instanceof AddressModel) {
                AddressModel addressModel = (AddressModel) data.getSerializableExtra("addressModel");
                // The full model is serialized to JSON for the log, only when the extra really is
                // an AddressModel.
                logMap.put("addressModel", JSONObject.toJSONString(addressModel));
            }
            // Both the tracked selected shop ids and, when the location service exists, the shop
            // ids derived from the user address are logged for comparison.
            logMap.put("sSelectedShopIds", TrackUtil.getSelectedShopIds());
            ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
            if (null != locationProvider) {
                logMap.put("currentLocalShopIds", locationProvider.getShopIdsByUserAddr());
            }
            TrackUtil.track("Page_Checkout", "change_addr_result", 0L, logMap);
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * Read by onErrorDialogClick: the activity finishes on confirm only while this is true. The
     * click resets it to true after dismissing, so setting it false keeps the page open for one
     * confirm only.
     */
    public static boolean shouldFinish = true;

    /**
     * Receives a built picker fragment, its height in pixels from calcPickerHeight, and the
     * fragment's drawer listener so the caller can host it.
     */
    public interface PickerCallback {
        void onPicked(Fragment fragment, int containerSize, BuyDrawerLayout.DrawerListener layout);
    }

    /**
     * 无法下单弹窗
     *
     * @param activity
     */
    public static void showOrderDataErrorDialog(Activity activity) {
        // Shown only when the activity exists and the switch is on; it cannot be cancelled, so the
        // only way out is the confirm button routed to onErrorDialogClick.
        if (activity != null && BuySwitch.isOrderErrorDialogEnabled()) {
            HMDialog builder = new HMDialog(activity).setTitle("温馨提示").setMessage("下单数据异常，请稍后重试")
                    .setPositiveButton("确定", (dialog, which) -> onErrorDialogClick(activity, dialog, which));
            builder.getDialog().setCancelable(false);
            builder.show();
        }
    }

    /**
     * 点击确定按钮
     *
     * @param activity
     * @param dialog
     * @param which
     */
    public static void onErrorDialogClick(Activity activity, DialogInterface dialog, int which) {
        // The activity finishes only while shouldFinish is true; a null activity skips this step
        // but the dialog is still dismissed.
        if (null != activity && shouldFinish) {
            activity.finish();
        }

        if (null != dialog) {
            dialog.dismiss();
            // Resetting the flag happens only when a dialog was passed.
            shouldFinish = true;
        }
    }

    /**
     * Builds the picker for a component whose fields hold a "packages" array: one WdkOrder per
     * package, with tabs showing its items and send-time data read from the package itself. It
     * still requires an "itemClick" event whose first entry has fields, and returns early on a
     * missing or empty packages array.
     */
    public static void showPackagePeriodPicker(
            BuyTradePresenter presenter,
            IDMComponent component,
            boolean isSelectable,
            Context context,
            PickerCallback callback) {
        if (component == null || null == component.getFields() || CollectionUtils.isEmpty(component.getEventMap())) {
            return;
        }

        List<ComponentEvent> eventList = (List) component.getEventMap().get("itemClick");
        if (CollectionUtils.isEmpty(eventList) || eventList.get(0).getFields() == null) {
            return;
        }

        JSONObject fields = component.getFields();

        // Starts at -1 so the first package with an empty selectedId becomes the selected tab; if
        // every package already has a selection it falls back to 0 below.
        int selectedPosition = -1;
        JSONArray packages = fields.getJSONArray("packages");

        if (packages == null || packages.isEmpty()) {
            return;
        }

        List<WdkOrder> orders = new ArrayList<>();
        List<IDMComponent> components = new ArrayList<>();
        List<JSONObject> packageItems = new ArrayList<>();

        for (int i = 0; i < packages.size(); i++) {
            JSONObject pack = (JSONObject) packages.get(i);
            if (pack != null) {
                String selectedId = pack.getString("selectedId");

                // The index i counts null packages too, since it is the position in the packages
                // array.
                if (TextUtils.isEmpty(selectedId) && selectedPosition < 0) {
                    selectedPosition = i;
                }


                packageItems.add(pack);
                // The same component is added once per package, keeping components, packageItems
                // and orders equal in length and in step.
                components.add(component);

                // 包裹 tab 名称获取
                List<Item> items = new ArrayList<>();
                JSONArray itemList = pack.getJSONArray("itemList");
                for (int j = 0; j < itemList.size(); j++) {
                    JSONObject jsonItem = itemList.getJSONObject(j);
                    Item item = new Item();
                    // Each entry of itemList becomes a preview Item with its title and picUrl.
                    item.title = jsonItem.getString("title");
                    item.pic = jsonItem.getString("picUrl");
                    items.add(item);
                }
                WdkOrder wdkOrder = new WdkOrder(items);

                // 包裹时间片信息获取
                wdkOrder.updateSendTime(
                        pack.getJSONObject("context"),
                        isRecommendOpen(pack),
                        pack.getString("selectDesc"),
                        component
                );
                wdkOrder.setPackageItem(pack);
                orders.add(wdkOrder);
            }

        }

        // 默认选中第一个包裹
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }

        // With at least one order the fragment gets an empty relation batch and the package list;
        // otherwise an error toast is shown and a monitor event reported.
        if (CollectionUtils.isNotEmpty(orders)) {
            PeriodPickerFragment fragment = PeriodPickerFragment.newInstance(
                    presenter,
                    "",
                    components,
                    packageItems,
                    orders,
                    selectedPosition,
                    isSelectable);
            if (null != callback) {
                callback.onPicked(fragment, calcPickerHeight(fragment), fragment.getDrawerListener());
            }
        } else {
            DialogToast.show(
                    context.getResources().getString(R.string.tm_purchase_error_dialog_mtop_message)
            );
            NavMonitor.report(
                    "hemaOrder",
                    "selectTime",
                    "-1",
                    "时间片获取不到关联订单",
                    null
            );
        }
    }

    /**
     * 打开时间片弹层
     *
     * @param presenter       BuyTradePresenter
     * @param component       component
     * @param isSelectable    isSelectable
     * @param context         context
     * @param callback PickerCallback
     */
    public static void showPeriodPicker(
            BuyTradePresenter presenter,
            IDMComponent component,
            boolean isSelectable,
            Context context,
            PickerCallback callback) {
        // Entry point for the delivery-time picker: package components are handed to
        // showPackagePeriodPicker, others are built from the "mappingData" of the first
        // "itemClick" event.
        if (component == null || CollectionUtils.isEmpty(component.getEventMap())) {
            return;
        }

        boolean isPackage = false; // 是否为包裹组件
        // Any "packages" array, even an empty one, routes to the package path, which then returns
        // without showing anything.
        if (component.getFields() != null && component.getFields().getJSONArray("packages") != null) {
            isPackage = true;
        }
        if (isPackage) {
            showPackagePeriodPicker(presenter, component, isSelectable, context, callback);
            return;
        }

        List<ComponentEvent> eventList = (List) component.getEventMap().get("itemClick");
        if (CollectionUtils.isEmpty(eventList) || eventList.get(0).getFields() == null) {
            return;
        }

        // For non-package components the data lives in the event's fields, not the component's own
        // fields.
        JSONObject fields = eventList.get(0).getFields();

        int selectedPosition = -1;

        JSONArray mappingData = fields.getJSONArray("mappingData");

        if (mappingData == null || mappingData.size() == 0) {
            return;
        }

        List<WdkOrder> orders = new ArrayList<>();
        List<IDMComponent> components = new ArrayList<>();

        String relationBatch = "";
        for (int i = 0; i < mappingData.size(); i++) {
            JSONObject item = (JSONObject) mappingData.get(i);

            if (i == 0) {
                // The relation batch is taken from the first mapping entry only.
                relationBatch = item.getString("relationOrderBatch");
            }

            // 通过时间片的 id 找到时间片的 component
            IDMComponent sendTimeComponent = ComponentUtils2.findComponentByTagAndId(
                    presenter, "wdkSendTime", item.getString("sendTimeVOId"));

            if (sendTimeComponent != null) {
                // 没有选中 && 可选择
                if (TextUtils.isEmpty(sendTimeComponent.getFields().getString("selectedId")) && isSelectable) {
                    if (selectedPosition < 0) {
                        selectedPosition = i;
                    }
                } else {
                    if (sendTimeComponent.equals(component)) {
                        selectedPosition = i;
                    }
                }

                // The send-time component is added before the relation lookup, so it is kept even
                // when no order is built for this entry.
                components.add(sendTimeComponent);

                // "Item" || "Order"
                String relationType = item.getString("relationType");
                // An "Item" relation previews a single wdkItemInfo product; an "Order" relation
                // previews every item of a wdkOrderThumb; any other type adds no order.
                if (TextUtils.equals(relationType, "Item")) {
                    IDMComponent itemInfo = ComponentUtils2.findComponentByTagAndId(
                            presenter, "wdkItemInfo", item.getString("relationVoId"));

                    if (itemInfo != null) {
                        Item model = new Item();
                        JSONObject itemFields = itemInfo.getFields();
                        if ((null != itemFields)) {
                            model.title = itemFields.getString("title");
                            model.pic = itemFields.getString("picUrl");
                        }
                        List<Item> items = new ArrayList<>();
                        items.add(model);

                        WdkOrder wdkOrder = new WdkOrder(items);
                        // Send-time options come from the send-time component's hidden
                        // extensionMap context; without it the order is added with no send-time
                        // update.
                        JSONObject hidden = sendTimeComponent.getHidden();
                        if (null != hidden) {
                            JSONObject extensionMap = hidden.getJSONObject("extensionMap");
                            if (null != extensionMap) {
                                wdkOrder.updateSendTime(
                                        extensionMap.getJSONObject("context"),
                                        isRecommendOpen(sendTimeComponent.getFields()),
                                        "",
                                        sendTimeComponent
                                );
                            }
                        }

                        orders.add(wdkOrder);
                    }
                } else if (TextUtils.equals(relationType, "Order")) {
                    IDMComponent orderInfo = ComponentUtils2.findComponentByTagAndId(
                            presenter, "wdkOrderThumb", item.getString("relationVoId"));

                    if (orderInfo != null) {
                        JSONObject orderFields = orderInfo.getFields();

                        List<Item> items = new ArrayList<>();
                        if (null != orderFields) {
                            // Every entry of the thumbnail's "items" array becomes a preview Item
                            // with its title and picUrl.
                            JSONArray thumbItems = orderFields.getJSONArray("items");

                            for (int j = 0; j < thumbItems.size(); j++) {
                                JSONObject thumbItem = (JSONObject) thumbItems.get(j);
                                Item model = new Item();
                                model.title = thumbItem.getString("title");
                                model.pic = thumbItem.getString("picUrl");
                                items.add(model);
                            }
                        }
                        WdkOrder wdkOrder = new WdkOrder(items);
                        JSONObject hidden = sendTimeComponent.getHidden();
                        if (null != hidden) {
                            JSONObject extensionMap = hidden.getJSONObject("extensionMap");
                            if (null != extensionMap) {
                                wdkOrder.updateSendTime(
                                        extensionMap.getJSONObject("context"),
                                        isRecommendOpen(sendTimeComponent.getFields()),
                                        "",
                                        sendTimeComponent
                                );
                            }
                        }
                        orders.add(wdkOrder);
                    }
                }
            }
        }
        // The fragment gets the relation batch and no package list; with no order built the same
        // error toast and monitor event as the package path are used.
        if (CollectionUtils.isNotEmpty(orders)) {
            PeriodPickerFragment fragment = PeriodPickerFragment.newInstance(
                    presenter,
                    relationBatch,
                    components,
                    null,
                    orders,
                    selectedPosition,
                    isSelectable);
            if (null != callback) {
                callback.onPicked(fragment, calcPickerHeight(fragment), fragment.getDrawerListener());
            }
        } else {
            DialogToast.show(
                    context.getResources().getString(R.string.tm_purchase_error_dialog_mtop_message)
            );
            NavMonitor.report(
                    "hemaOrder",
                    "selectTime",
                    "-1",
                    "时间片获取不到关联订单",
                    null
            );
        }
    }


    /**
     * Shows the dialog listing goods named by the date tip and routes its actions. Each line is
     * enriched in place with pic, name and bizIcons from the matching page component, so dateTip
     * itself carries these keys afterwards.
     */
    public static void showRemoveGoodTips(
            HMUltronTradeActivity tradeActivity,
            BuyTradePresenter presenter,
            IDMComponent component,
            final JSONObject dateTip,
            final String linkage,
            final DateTipDialog.OnActionClickListener callback) {
        if (null == dateTip) {
            return;
        }

        if (null == tradeActivity) {
            return;
        }

        //遍历文案中的商品
        JSONArray lineList = dateTip.getJSONArray("lineList");

        List<JSONObject> models = new ArrayList<>();

        if (lineList != null) {
            for (int i = 0; i < lineList.size(); i++) {
                JSONObject lineItem = lineList.getJSONObject(i);

                if (lineItem == null) {
                    continue;
                }
                // Without a presenter no line can be matched, so the dialog opens with an empty
                // goods list.
                if (null == presenter) {
                    continue;
                }

                IDMComponent itemComponent = ComponentUtils2.findComponentByExtensionId(presenter, lineItem.getString("id"));

                if (itemComponent != null && itemComponent.getFields() != null) {
                    // picUrl is preferred; pic is used only when picUrl is empty, and neither is
                    // written when both are empty.
                    if (!TextUtils.isEmpty(itemComponent.getFields().getString("picUrl"))) {
                        lineItem.put("pic", itemComponent.getFields().getString("picUrl"));
                    } else if (!TextUtils.isEmpty(itemComponent.getFields().getString("pic"))) {
                        lineItem.put("pic", itemComponent.getFields().getString("pic"));
                    }
                    lineItem.put("name", itemComponent.getFields().getString("title"));
                    lineItem.put("bizIcons", itemComponent.getFields().getJSONArray("bizIcons"));
                    // Only lines whose component was found are listed; unmatched lines stay in
                    // dateTip but are not shown.
                    models.add(lineItem);
                }
            }
        }

        TradeGoodTipsDialogFragment fragment = TradeGoodTipsDialogFragment.newInstance(dateTip, models);
        fragment.show(tradeActivity.getSupportFragmentManager(), "PeriodPickerRemoveGood");
        fragment.setOnTipActionListener(new OnTipActionListener() {
            @Override
            public void onTipAction(final String tag, String linkageKey, String keyWord) {
                // "cart" returns to the cart; "remove" and "split" go to removeOrSplitItems, only
                // "split" is also forwarded to the callback, and both mark the date tip handled.
                // Other tags are only tracked.
                if (TextUtils.equals(tag, "cart")) {
                    if (null != tradeActivity) {
                        tradeActivity.backToCart();
                    }
                } else if (TextUtils.equals(tag, "remove") || TextUtils.equals("split", tag)) {
                    if (null != presenter && null != component) {
                        presenter.removeOrSplitItems(component, linkageKey, keyWord, tag, linkage);
                    }
                    if (TextUtils.equals("split", tag)) {
                        if (null != callback) {
                            callback.onActionClick(tag, linkageKey, keyWord);
                        }
                    }
                    if (null != tradeActivity) {
                        tradeActivity.onDateTipHandled();
                    }
                }

                // Every tap, whatever its tag, is tracked with its clickAction.
                JSONObject args = new JSONObject();
                args.put("clickAction", tag);
                ComponentTrackUtil.track(
                        0, "dateTipPopWithItems", "a211289.9739442.dateTipPopWithItems.0",
                        args
                );
            }
        });
        // Tracked once each time the dialog is shown, with 1 as the first argument where taps use
        // 0.
        ComponentTrackUtil.track(1, "dateTipPopWithItems", "a211289.9739442.dateTipPopWithItems.0", null);
    }


    /**
     * 拼接商品 id，没有时返回空串
     *
     * @param dateTip
     * @return
     */
    public static String joinLineIds(JSONObject dateTip) {
        // Comma-joins the line ids, for example ids a and b give "a,b"; no ids give an empty
        // string.
        final List<String> ids = getLineIds(dateTip);
        if (!ids.isEmpty()) {
            return TextUtils.join(",", ids);
        }
        return "";
    }

    /**
     * Collects the "id" of each non-null entry of lineList in order; a missing dateTip or list
     * yields an empty list, never null.
     */
    public static List<String> getLineIds(JSONObject dateTip) {
        List<String> ids = new ArrayList<>();
        if (null != dateTip) {
            JSONArray lineList = dateTip.getJSONArray("lineList");
            if (null != lineList) {
                for (int i = 0; i < lineList.size(); i++) {
                    if (lineList.getJSONObject(i) != null) {
                        ids.add(lineList.getJSONObject(i).getString("id"));
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Binds the first action to the left button and the second to the right; further actions are
     * ignored and the right button is untouched when there is only one.
     */
    public static void bindActions(final TextView left, final TextView right,
                                    final JSONObject dateTip, final Context context,
                                    final DateTipDialog.OnActionClickListener callback) {
        if (dateTip == null){
            return;
        }
        final JSONArray array = dateTip.getJSONArray("actions");
        if (array == null || array.isEmpty()) {
            // With no actions the left button becomes a close button tagged "close", and no click
            // listener is attached here.
            left.setText("关闭");
            left.setTag("close");//特殊情况
            return;
        }
        JSONObject action1 = array.getJSONObject(0);
        bindActionButton(action1, left, dateTip, context, callback);
        if (array.size() > 1) {
            JSONObject action2 = array.getJSONObject(1);
            bindActionButton(action2, right, dateTip, context, callback);
        }
    }

    /**
     * 绑定标题
     */
    public static void bindTitles(final TextView title, final TextView subTitle, JSONObject dateTip) {
        // Each title view is hidden when its text is empty and shown with the text otherwise; null
        // views are skipped.
        if(dateTip == null){
            return;
        }
        if (title != null) {
            if (TextUtils.isEmpty(dateTip.getString("title"))) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(dateTip.getString("title"));
            }
        }
        if (subTitle != null) {
            if (TextUtils.isEmpty(dateTip.getString("subTitle"))) {
                subTitle.setVisibility(View.GONE);
            } else {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(dateTip.getString("subTitle"));
            }
        }
    }

    /**
     * Sets text, tag and click handling for one action button; the app context is used when none
     * is given, and nothing is bound when the action, button or context is missing.
     */
    public static void bindActionButton(final JSONObject action, final TextView button,
                                         final JSONObject dateTip, Context context,
                                         final DateTipDialog.OnActionClickListener callback) {
        if (null == context) {
            context = AppContextHolder.getContext();
        }

        if (null == action || null == button || null == context) {
            return;
        }

        button.setVisibility(View.VISIBLE);

        String code = action.getString("code");
        final String secondConfirmTips = action.getString("secondConfirmTipsTitle");
        String title = "";
        // The codes "cart", "remove", "split" and "change" use fixed local strings and ignore
        // btnTitle; any other code uses btnTitle, or empty text when it is absent.
        if (TextUtils.equals("cart", code)) {
            title = context.getResources().getString(R.string.buy_btn_back_cart);
        } else if (TextUtils.equals("remove", code)) {
            title = context.getResources().getString(R.string.buy_btn_remove_item);
        } else if (TextUtils.equals("split", code)) {
            title = context.getResources().getString(R.string.buy_btn_split_item);
        } else if (TextUtils.equals("change", code)) {
            title = context.getResources().getString(R.string.buy_btn_change_other_time);
        } else {
            if (!TextUtils.isEmpty(action.getString("btnTitle"))) {
                title = action.getString("btnTitle");
            }
        }
        button.setText(title);
        // The code is kept as the button's tag so it can be read back from the view.
        button.setTag(code);

        final Context finalContext = context;
        button.setOnClickListener(new ClickListenerWrapper(200, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lineIds = "";
                String msg = "";
                // Only "remove" and "split" send the joined line ids and the action's msg; other
                // codes send empty strings.
                if (TextUtils.equals("remove", code) || TextUtils.equals("split", code)) {
                    lineIds = CheckoutHelper.joinLineIds(dateTip);
                    msg = action.getString("msg");
                }

                // With no confirm title the action goes straight to the callback; otherwise the
                // confirm dialog decides.
                if (TextUtils.isEmpty(secondConfirmTips)) {
                    if (null != callback) {
                        callback.onActionClick(code, lineIds, msg);
                    }
                } else {
                    showSecondConfirmDialog(
                            secondConfirmTips,
                            code,
                            lineIds,
                            msg,
                            finalContext,
                            callback
                    );
                }
            }
        }));
    }

    /**
     * Asks the user to confirm an action; the callback runs only from the positive button, after
     * dismissing the dialog, with the same action, ids and msg.
     */
    public static void showSecondConfirmDialog(String title, final String action, final String itemIds, final String msg, Context context, final DateTipDialog.OnActionClickListener callback) {
        String positiveText = "确认";
        // The positive label depends on the action: "split" and "remove" get their own text,
        // everything else a generic confirm.
        if (TextUtils.equals("split", action)) {
            positiveText = "确认拆包";
        } else if (TextUtils.equals("remove", action)) {
            positiveText = "确认移除";
        }

        new HMDialog(context).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != callback) {
                    callback.onActionClick(action, itemIds, msg);
                }
            }
        }).setTitle(title).setNegativeButton("取消", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).show();

    }


    /**
     * 按所有日期中最多的时间片数量估算弹层高度，结果限制在屏幕高度的 44% 到 66%（多组时 75%）之间
     *
     * @param fragment
     * @return
     */
    public static int calcPickerHeight(PeriodPickerFragment fragment) {
        // Caps start at 66% of the screen and the floor at 44%. Example with a 2000 px screen at
        // density 3: base 525 px; two non-package orders add 570 px and raise the cap to 1500 px;
        // a largest day of 6 slots adds 792 px, total 1887 px, clamped to 1500 px.
        float max = DensityUtils.getScreenHeight() * 0.66f;
        float min = DensityUtils.getScreenHeight() * 0.44f;

        int height = DensityUtils.dp2px(175);

        try {
            int maxCombinationCount = 0; // 组合时间的数量
            int size = fragment.packageItems.size();

            // A package picker with one package adds nothing; two or more add 98 dp and raise the
            // cap to 75%. With an empty package list the order count decides instead.
            if (fragment.isPackage && size != 0) {
                if (size > 1) {
                    height += DensityUtils.dp2px(98);

                    max = DensityUtils.getScreenHeight() * 0.75f;
                }
            } else if (fragment.orders.size() > 1){
                height += DensityUtils.dp2px(190);

                max = DensityUtils.getScreenHeight() * 0.75f;
            }

            // Only the largest slot count across every date of every order matters, since the list
            // grows with the busiest day.
            for (WdkOrder item : fragment.orders) {
                List<AvailableDate> availableDates =
                        item.getSendTime().getDateInfo().getAvailableDates();
                for (AvailableDate ele : availableDates) {
                    if (ele.getTimeSlots().size() > maxCombinationCount) {
                        maxCombinationCount = ele.getTimeSlots().size();
                    }
                }
            }
            //期望高度
            height += maxCombinationCount * DensityUtils.dp2px(44);

        } catch (Exception e) {
            //ignore
        }

        // 视觉规定高度的最大值,进行超高限定
        if (height > max) {
            return (int) max;
        } else if (height < min) {
            return (int) min;
        }
        return height;
    }

    /**
     * 是否开启推荐，缺省为 true
     *
     * @param currentDate
     * @return
     */
    public static boolean isRecommendOpen(JSONObject currentDate) {
        // Recommendation counts as on unless a "recommend" object exists; then its "open" value
        // decides, and a missing "open" reads as false.
        if (null != currentDate &&
                null != currentDate.getJSONObject("recommend")) {
            return currentDate.getJSONObject("recommend").getBooleanValue("open");
        }
        return true;
    }

    /**
     * 处理返回的开票结果
     *
     * @param presenter  BuyTradePresenter
     * @param component  component
     * @param resultCode resultCode
     * @param result     result
     */
    public static void handleInvoiceResult(final BuyTradePresenter presenter,
                                    final IDMComponent component,
                                    final int resultCode,
                                    final Intent result) {
        // 未成功返回时不处理
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (component == null) {
            return;
        }
        // A missing or empty "invoice" extra ends the method with no change.
        String invoice = result.getStringExtra("invoice");
        if (TextUtils.isEmpty(invoice)) {
            return;
        }

        // Invalid JSON is swallowed, leaving the component untouched.
        try {
            JSONObject jsonObj = JSON.parseObject(invoice);
            if (jsonObj == null) {
                return;
            }
            if (presenter == null) {
                return;
            }

            // useInvoice is written as the string "true", then the whole invoice object is merged
            // into the component's fields.
            jsonObj.put("useInvoice", "true");
            ComponentUtils2.mergeFields(component, jsonObj);

            presenter.respondToLinkage(component);
        } catch (Exception e) {
        }
    }

    /**
     * 选择联系方式结果
     *
     * @param presenter BuyTradePresenter
     * @param component 组件
     */
    public static void handlePhoneResult(Activity activity,
                                         BuyTradePresenter presenter, IDMComponent component,
                                         final int resultCode, final Intent result) {
        // 未成功返回时不处理
        if (resultCode == Activity.RESULT_OK) {

            // The phone is read from the contact picked in the returned intent.
            String phone = ContactPhoneReader.getPhoneNumberFromContact(activity, result);

            // An empty phone or a missing component shows the same error toast; a valid one is
            // stored as userPhone and sent through linkage.
            if (!TextUtils.isEmpty(phone) && component != null) {
                ComponentUtils2.putFieldString(component, "userPhone", phone);

                presenter.respondToLinkage(component);

            } else {
                DialogToast.show(activity.getResources().getString(R.string.buy_pay_choose_phone_error));
            }
        }
    }

    public static void addToCart(Context context, String pageName, String sku, String source) {
        // Without a cart service nothing happens; errors while adding are swallowed.
        ICartProvider provider = ServiceLocator.getInstance().getService(ICartProvider.class);
        if (null != provider) {
            try {
                provider.addToCart(context, pageName, sku, source, null);
            } catch (Exception e) {
                //ignore
            }
        }

    }

    /**
     * 退出加购
     */
    public static void quitAdditionalOrder(ActionCallback callback) {
        // Acts only while the additional-order service reports that mode: loading is turned off on
        // the callback, then the service quits it.
        IAdditionalOrderProvider provider = ServiceLocator.getInstance().getService(IAdditionalOrderProvider.class);
        if (null != provider && provider.isAdditionalOrder()) {
            if (null != callback) {
                callback.setLoading(false);
            }
            provider.quitAdditionalOrder();
        }
    }

    /**
     * Reads the item count from the submit-order component, for example a count of "共3件" becomes
     * "3" and then 3. Missing data or non-numeric text keeps the given default.
     */
    public static int parseItemCount(ComponentLists componentLists, int defaultOrderCount) {
        int orderCount = defaultOrderCount;
        if (componentLists != null && componentLists.getThirdList() != null) {
            IDMComponent component = ComponentUtils2.findComponentByTag(componentLists.getThirdList(), "wdkSubmitOrder");
            if (component != null && component.getFields() != null) {
                String count = component.getFields().getString("count");
                if (!TextUtils.isEmpty(count)) {
                    count = count.replace("共", "").replace("件", "");
                    try {
                        orderCount = Integer.parseInt(count);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
        return orderCount;
    }


    /**
     * 展示升级引导图片浮层，已展示过的图片不再展示
     *
     * @param presenter
     */
    public static void showUpgradeGuide(BuyTradePresenter presenter) {
        // Shows at most one guide image per presenter and remembers shown urls across launches.
        // Any failure, including url decoding, is swallowed.
        try {
            if (TradeViewHelper.isTestEnvironment()) {
                return;
            }

            // passwordFlag is set once a guide is shown, so a presenter never shows a second one.
            if (null == presenter || presenter.passwordFlag) {
                return;
            }
            JSONObject payMap = ComponentUtils2.getPayExtensionMap(presenter.getDataContext());

            if (null == payMap || TextUtils.isEmpty(payMap.getString("upgradeGuideUrl"))) {
                return;
            }

            // The payload holds comma-separated, url-encoded image urls; the cache keeps the raw
            // encoded form joined with commas.
            String[] urls = payMap.getString("upgradeGuideUrl").split(",");

            String totalUrl = ConfigCenter2.getInstance().getString("hm_buy_cache", "upgradeGuideUrl", "");

            String url = "";
            for (String item : urls) {
                if (!TextUtils.isEmpty(item)) {

                    if (!TextUtils.isEmpty(URLDecoder.decode(item, "UTF-8"))) {

                        // 之前没有保存值一律走这里
                        if (TextUtils.isEmpty(totalUrl)) {
                            url = URLDecoder.decode(item, "UTF-8");
                            totalUrl = item;
                            break;
                        } else {
                            // 添加新图片.否则不做处理
                            if (!totalUrl.contains(item)) {
                                url = URLDecoder.decode(item, "UTF-8");
                                totalUrl = totalUrl + "," + item;
                            }
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            final Activity topActivity = ActivityStack.getTopActivity();

            // The guide is shown only when the checkout activity is on top of the stack.
            if (!(topActivity instanceof HMUltronTradeActivity)) {
                return;
            }

            final IGrowthProvider provider = ServiceLocator.getInstance().getService(IGrowthProvider.class);

            GrowthConfig config = new GrowthConfig.Builder(topActivity)
                    .setBizName("upgradeGuideUrl")
                    .setFullScreen(false)
                    .setGravity(Gravity.CENTER)
                    .setPriority(1)
                    .setCancelable(true)
                    .setTouchOutside(true)
                    .build();
            final HMTUrlImageView imageView = new HMTUrlImageView(topActivity);

            // The image spans the screen width minus 24 dp.
            int width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(24);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageUrl(url);
            // The cache and flag are updated only when the growth service exists, so without it
            // the urls stay unseen and can show later.
            if (null != provider) {
                ConfigCenter2.getInstance().putString("hm_buy_cache", "upgradeGuideUrl", totalUrl);

                presenter.passwordFlag = true;
                provider.showPopup(imageView, config);

                // A tap dismisses the popup, and a task posted for 5000 ms dismisses it as well,
                // so dismissPopup can run twice for one image.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        provider.dismissPopup(imageView);
                    }
                });
                // 5 秒后自动关闭
                TaskExecutor.postTaskDelayed(
                        new NamedTask("upgradeGuideUrl") {
                            @Override
                            public void run() {
                                if (null != provider && null != imageView) {
                                    provider.dismissPopup(imageView);
                                }
                            }
                        }, 5000L
                );

            }
        } catch (Exception e) {
            //ignore
        }

    }

    /**
     * 会员疲劳度更新
     */
    public static void updateFatigue(JSONObject jsonObject) {
        // Records one more VIP popup display. The limit comes from the payload's fatigueDTO, which
        // is also cached, or from the cached copy when the payload has none.
        if (null == jsonObject) {
            return;
        }
        try {
            long fatigueCountLimit = 0;

            JSONObject fatigueDto = jsonObject.getJSONObject("fatigueDTO");
            if (null != fatigueDto) {
                fatigueCountLimit = fatigueDto.getLongValue("longFatigueCountLimit");
                ConfigCenter2.getInstance().putString(
                        "hm_buy_cache",
                        "vip_fatigue",
                        JSONObject.toJSONString(fatigueDto)
                );
            } else {
                String countStr = ConfigCenter2.getInstance().getString("hm_buy_cache", "vip_fatigue", "");
                if (!TextUtils.isEmpty(countStr)) {
                    JSONObject cachedFatigueObject = JSONObject.parseObject(countStr);
                    if (null != cachedFatigueObject) {
                        fatigueCountLimit = cachedFatigueObject.getLongValue("longFatigueCountLimit");
                    }
                }
            }

            // 疲劳度添加，切换用户或超过上限时从 1 重新计数
            int count = 1;
            long oldUserId = ConfigCenter2.getInstance().getLong(
                    "hm_buy_cache",
                    "vip_fatigue_user_id", 0);

            if (oldUserId != HMLogin.getUserId()) {
                // 用户切换
                ConfigCenter2.getInstance().putLong(
                        "hm_buy_cache",
                        "vip_fatigue_user_id", HMLogin.getUserId());
            } else {
                int total = ConfigCenter2.getInstance().getInt("hm_buy_cache", "vip_fatigue_count", 0);
                if (total <= fatigueCountLimit) {
                    count = total + 1;
                }
            }
            ConfigCenter2.getInstance().putInt("hm_buy_cache", "vip_fatigue_count", count);

            // The display time is stored so shouldShowVipPopup can measure the interval since the
            // last display.
            ConfigCenter2.getInstance().putLong(
                    "hm_buy_cache",
                    "vip_fatigue_last_time", System.currentTimeMillis()
            );

        } catch (Exception e) {
            //ignore
        }

        // Runs after the counters are written, so it sees the updated values.
        shouldShowVipPopup();
    }

    /**
     * 根据会员弹窗疲劳度配置判断是否可以展示弹窗
     */
    public static boolean shouldShowVipPopup() {
        // Returns true (may show) by default. With the fatigue-store switch on, CheckoutStateStore
        // decides instead of the cache.
        boolean fatigue = true;

        if (BuySwitch.isFatigueStoreEnabled()) {
            return CheckoutStateStore.INSTANCE.isVipFatigued();
        }

        try {
            long oldUserId = ConfigCenter2.getInstance().getLong(
                    "hm_buy_cache",
                    "vip_fatigue_user_id", 0);

            // Counters belong to the stored user id; for a different user the default true is
            // kept.
            if (oldUserId == HMLogin.getUserId()) {

                int total = ConfigCenter2.getInstance().getInt(
                        "hm_buy_cache",
                        "vip_fatigue_count", 0);
                long lastTime = ConfigCenter2.getInstance().getLong(
                        "hm_buy_cache",
                        "vip_fatigue_last_time", 0);

                String countStr = ConfigCenter2.getInstance().getString("hm_buy_cache", "vip_fatigue", "");

                if (!TextUtils.isEmpty(countStr)) {
                    JSONObject fatigueObject = JSONObject.parseObject(countStr);
                    if (null != fatigueObject) {
                        long fatigueCountLimit = fatigueObject.getLongValue("longFatigueCountLimit");
                        long fatigueDay = fatigueObject.getLongValue("longFatigueDay");
                        long fatigueMinute = fatigueObject.getLongValue("onceFatigueMinute");

                        // 可能会没有上次弹窗的时间
                        if (lastTime != 0) {
                            long consumeTime = System.currentTimeMillis() - lastTime;
                            // 未超过次数上限时按分钟间隔判断，否则按天数间隔判断
                            if (total <= fatigueCountLimit && fatigueMinute != 0) {
                                if (consumeTime <= fatigueMinute * 1000L * 60L) {
                                    fatigue = false;
                                }
                            } else if (fatigueDay != 0
                                    && consumeTime <= fatigueDay * 1000L * 60L * 60L * 24L) {
                                fatigue = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return fatigue;
    }


    /**
     * 回购提醒弹窗
     */
    public static boolean showBuyBackReminder(final Activity activity, final BuyTradePresenter presenter) {
        // 当天已展示过则不再弹出
        long timeMills = ConfigCenter2.getInstance().getLong("hm_buy_cache", "buy_back_reminder_view_time", 0L);
        // At most one reminder per calendar day, judged by the stored timestamp and the device's
        // current day.
        if (timeMills != 0 && DateUtils.isToday(timeMills)) {
            return false;
        }
        if (presenter == null || presenter.getDataContext() == null) {
            return false;
        }
        // The reminder needs a "wdkReminderPopupWindow" component with fields; otherwise false is
        // returned and nothing is shown.
        IDMComponent component = ComponentUtils2.findComponentByTag(presenter.getDataContext().getComponents(), "wdkReminderPopupWindow");
        if (component == null) {
            return false;
        }
        JSONObject fields = component.getFields();
        if (fields == null) {
            return false;
        }

        // 距结束不足 15s 的就不弹了
        long timeWindow = 15 * 1000;

        // Within 15 s of endTime no dialog is shown; a missing endTime reads as 0, which is always
        // in the past, so it also returns false.
        if (component.getFields().getLongValue("endTime") - System.currentTimeMillis() <= timeWindow) {
            return false;
        }

        BuyBackReminderView.showBuyBackReminderDialog(activity, fields, new BuyBackReminderView.OnLeaveListener() {
            @Override
            public void onLeave() {
                // Leaving finishes the activity only when it is the checkout page.
                if (activity instanceof HMUltronTradeActivity) {
                    // 让下单页销毁
                    activity.finish();
                }
            }
        });
        return true;
    }

    /**
     * 刷新放置地点备注弹层的分组提示
     *
     * @param actionTarget
     */
    /**
     * The custom place remark was emptied: the place remark's chosen units are cleared and its
     * group tips redrawn.
     */
    public static void clearCustomRemark(ActionTarget actionTarget) {
        // choiceUnits is removed before refreshGroupTips runs, so the redraw works on the cleared
        // fields.
        IDMComponent placeRemarkDesc = getPlaceRemarkDesc(actionTarget);
        if (placeRemarkDesc != null && placeRemarkDesc.getFields() != null) {
            placeRemarkDesc.getFields().remove("choiceUnits");
        }
        refreshGroupTips(actionTarget);
    }

    /**
     * Shows the tip on the place popup's first group only when all required phone options are
     * checked and no place unit is checked, then redraws the popup. Missing engine, popup data or
     * groups leave it unchanged; errors are swallowed.
     */
    public static void refreshGroupTips(ActionTarget actionTarget) {
        try {
            if (null == actionTarget || null == actionTarget.getViewManager() || null == actionTarget.getViewManager().getViewEngine()) {
                return;
            }
            PopupWindowManager popupWindowManager = actionTarget
                    .getViewManager()
                    .getViewEngine()
                    .z();
            if (null == popupWindowManager || null == popupWindowManager.getDataSource()){
                return;
            }
            // 电话
            IDMComponent phoneRemarkDesc = getPhoneRemarkDesc(actionTarget);
            boolean isAllRequiredChecked = areAllRequiredChecked(phoneRemarkDesc);

            //地址型
            IDMComponent placeRemarkDesc = getPlaceRemarkDesc(actionTarget);

            if (placeRemarkDesc != null &&
                    placeRemarkDesc.getFields() != null &&
                    placeRemarkDesc.getFields().getJSONArray("groups") != null &&
                    !placeRemarkDesc.getFields().getJSONArray("groups").isEmpty()) {

                // 放置地点已有选中项时不展示提示
                boolean hasRadioGroupTips = isAllRequiredChecked;
                if (hasCheckedUnit(placeRemarkDesc)) {
                    hasRadioGroupTips = false;
                }
                // Only the first group carries the isShowGroupTips flag.
                placeRemarkDesc.getFields().getJSONArray("groups").getJSONObject(0).put("isShowGroupTips", hasRadioGroupTips);
                popupWindowManager.refresh();
            }
        } catch (Exception e) {
            //ignore
        }
    }


    /**
     * 判断是否存在已经选中的单元
     *
     * @param placeRemarkDesc
     */
    public static boolean hasCheckedUnit(IDMComponent placeRemarkDesc) {
        // True as soon as any unit in any group has checked set; a missing component, fields or
        // groups give false.
        boolean hasChecked = false;
        if (placeRemarkDesc == null || placeRemarkDesc.getFields() == null) {
            return hasChecked;
        }
        JSONArray groups = placeRemarkDesc.getFields().getJSONArray("groups");
        if (null != groups) {
            for (int i = 0; i < groups.size(); i++) {
                JSONObject groupItem = groups.getJSONObject(i);
                if (null != groupItem && null != groupItem.getJSONArray("units")) {
                    JSONArray units = groupItem.getJSONArray("units");

                    for (int j = 0; j < units.size(); j++) {
                        JSONObject unit = units.getJSONObject(j);
                        if (null != unit) {
                            //选中
                            if (unit.getBooleanValue("checked")) {
                                hasChecked = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return hasChecked;
    }


    /**
     * 判断 optionType 为 notAllow 的单元是否都已选中，组件或分组缺失时返回 false
     *
     * @param phoneRemarkDesc
     * @return
     */
    public static boolean areAllRequiredChecked(IDMComponent phoneRemarkDesc) {
        // Missing component, fields or groups give false; existing but empty groups give true,
        // since no "notAllow" unit is left unchecked. A single unchecked "notAllow" unit makes the
        // result false.
        boolean isSatisfied = true;
        if (phoneRemarkDesc == null || phoneRemarkDesc.getFields() == null) {
            return false;
        }
        JSONArray groups = phoneRemarkDesc.getFields().getJSONArray("groups");

        if (null == groups) {
            return false;
        }
        for (int i = 0; i < groups.size(); i++) {
            JSONObject groupItem = groups.getJSONObject(i);
            if (null != groupItem && null != groupItem.getJSONArray("units")) {
                JSONArray units = groupItem.getJSONArray("units");

                for (int j = 0; j < units.size(); j++) {
                    JSONObject unit = units.getJSONObject(j);
                    if (null != unit) {
                        if (TextUtils.equals(unit.getString("optionType"), "notAllow")) {
                            //未选中
                            if (!unit.getBooleanValue("checked")) {
                                isSatisfied = false;
                            }
                        }
                    }
                }
            }
        }
        return isSatisfied;
    }

    /**
     * 检查联系方式备注，结果为 true 且需要时弹出提示
     *
     * @param actionTarget
     * @return
     */
    public static boolean checkRemarkTips(ActionTarget actionTarget, boolean toast) {
        // 电话
        IDMComponent phoneRemarkDesc = getPhoneRemarkDesc(actionTarget);

        // The toast is shown only when every required phone option is checked and the caller asks
        // for it; the same boolean is returned either way.
        boolean allChecked = areAllRequiredChecked(phoneRemarkDesc);
        if (allChecked) {
            if (toast) {
                DialogToast.show("请至少选择一项联系方式或商品放置地点");
            }
        }
        return allChecked;
    }

    /**
     * 判断是否存在分组提示
     *
     * @param component
     * @return
     */
    public static boolean hasGroupTips(IDMComponent component) {
        // The first group that has an isShowGroupTips key decides, even when its value is false;
        // when true the user is also toasted.
        boolean needGroupTips = false;
        if(component == null || component.getFields() == null){
            return needGroupTips;
        }
        JSONArray groups = component.getFields().getJSONArray("groups");
        if (null != groups) {
            for (int i = 0; i < groups.size(); i++) {
                JSONObject groupItem = groups.getJSONObject(i);
                if (null != groupItem) {
                    if (groupItem.containsKey("isShowGroupTips")) {
                        needGroupTips = groupItem.getBooleanValue("isShowGroupTips");
                        break;
                    }
                }
            }
        }

        if (needGroupTips) {
            DialogToast.show("请至少选择一项联系方式或商品放置地点");
        }
        return needGroupTips;
    }


    /**
     * 获取商品放置地点
     *
     * @param actionTarget
     * @return
     */
    public static IDMComponent getPlaceRemarkDesc(ActionTarget actionTarget) {
        // Looks up the place-remark popup component by its fixed key; null without a target or
        // data context.
        if (actionTarget == null || actionTarget.getDataContext() == null) {
            return null;
        }
        return actionTarget
                .getDataContext()
                .getComponentByKey("hmPopupWindowDesc_wdkRemarkPopDescForPlace");
    }

    /**
     * 获取联系方式
     *
     * @param actionTarget
     * @return
     */
    public static IDMComponent getPhoneRemarkDesc(ActionTarget actionTarget) {
        // Looks up the phone-and-door remark popup component by its fixed key; null without a
        // target or data context.
        if (actionTarget == null || actionTarget.getDataContext() == null) {
            return null;
        }
        return actionTarget
                .getDataContext()
                .getComponentByKey("hmPopupWindowDesc_wdkRemarkPopDescForPhoneAndDoor");
    }

    /**
     * 获取当前选择地址的订单备注文案
     *
     * @param addressModel
     * @return 订单备注文案
     */
    public static String getOrderRemark(AddressModel addressModel) {
        // Reads "orderRemark" from the address's JSON extension string; missing or unparsable data
        // gives an empty string, so callers never see an exception.
        String orderRemarkPlaceDesc = "";
        try {
            if (addressModel != null && !TextUtils.isEmpty(addressModel.getExtension())) {
                JSONObject extension = JSONObject.parseObject(addressModel.getExtension());
                if (extension != null && extension.containsKey("orderRemark")) {
                    orderRemarkPlaceDesc = extension.getString("orderRemark");
                }
            }
        } catch (Exception e){
            //ignore
        }
        return orderRemarkPlaceDesc;
    }

    /**
     * 获取备注组件
     *
     * @param actionTarget
     * @return 备注组件
     */
    public static IDMComponent getRemarkComponent(ActionTarget actionTarget) {
        // Finds the first component tagged "wdkRemark" among the data context's components.
        if (actionTarget == null || actionTarget.getDataContext() == null) {
            return null;
        }
        return ComponentUtils2.findComponentByTag(actionTarget.getDataContext().getComponents(), "wdkRemark");

    }

    /**
     * 标记地址备注待更新
     *
     * @param actionTarget
     */
    public static void notifyTradeChanged(ActionTarget actionTarget) {
        // Only a BuyTradePresenter target is marked; any other target is ignored.
        if (actionTarget instanceof BuyTradePresenter) {
            ((BuyTradePresenter) actionTarget).markAddressRemarkPending();
        }
    }

    /**
     * 刷新地址备注
     *
     * @param actionTarget
     */
    public static void notifyTradeUpdated(ActionTarget actionTarget) {
        // Asks the presenter to refresh its address remark; errors are swallowed and other target
        // types are ignored.
        try {
            if (actionTarget instanceof BuyTradePresenter) {
                ((BuyTradePresenter) actionTarget).refreshAddressRemark();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 读取当前用户缓存的输入地址，超过一小时或 poiId 不一致时返回空串
     *
     *  @param poiId 模型中poiId
     */
    public static String getCachedInputAddress(String poiId) {
        // Keys are per user, for example user 42 uses "42_inputAddress" plus "_time" and "_poi"
        // suffixes.
        String cachedInputAddressKey = HMLogin.getUserId() + "_inputAddress";
        String cacheTimeKey = cachedInputAddressKey + "_time";
        String cacheSavedPoiId = cachedInputAddressKey + "_poi";
        String cachedInputAddressValue = ConfigCenter2.getInstance().getString("hm_buy_cache", cachedInputAddressKey, null);
        if (TextUtils.isEmpty(cachedInputAddressValue)) {
            return "";
        }
        long cacheTime = ConfigCenter2.getInstance().getLong("hm_buy_cache", cacheTimeKey, 0);
        // Entries older than 3600000 ms (one hour) are ignored; a missing time reads as 0 and
        // always counts as expired.
        if (System.currentTimeMillis() - cacheTime > 3600000L) {
            return "";
        }
        String cacheSavedPoiValue = ConfigCenter2.getInstance().getString("hm_buy_cache", cacheSavedPoiId, null);
        // The cached text is returned only when a non-empty stored poi id equals the given one;
        // otherwise an empty string comes back.
        if (!TextUtils.isEmpty(cacheSavedPoiValue) && TextUtils.equals(cacheSavedPoiValue, poiId)) {
            return cachedInputAddressValue;
        }
        return "";
    }
}
