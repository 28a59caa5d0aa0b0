/*
 * Runs the add/edit address screen: it reads launch options from the Intent, keeps a working
 * address plus a deep-copied snapshot of the starting one, and drives POI lookup, shop-decision
 * switching, saving, deleting and event tracking. A picked POI goes selectPoi → switchShop → the
 * location manager's decision callbacks, which write the result into the working address through
 * applyShopDecision and applyPoi and refresh the view. Saving goes saveAddress → an optional group
 * chooser → doSaveAddress → a save or update request → finishWithResult, which sets the Activity
 * result and closes it. The network callbacks all mutate the shared address field, and the saving
 * flag stops a second submit of a new address. setMode must be called before saving, because
 * messages and results depend on the mode.
 */
package com.garroto.hippo.location.bussiness.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.hema_location_kmp.model.KShopSwitchPolicy;
import com.garroto.hippo.hema_location_kmp.model.KShopSwitchResult;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.service.decision.DecisionChooseCallback;
import com.garroto.hippo.hema_location_kmp.service.decision.GeoDecisionCallback;
import com.garroto.hippo.location.ui.KGroupChooserDialog;
import com.garroto.hippo.location.util.AddressSerializer;
import com.garroto.hippo.location.util.LatLngUtils;
import com.garroto.hippo.location.util.PoiDetailCallback;
import com.garroto.hippo.location.util.PoiListCallback;
import com.garroto.hippo.location.util.PoiSearchHelper;
import com.garroto.hippo.location.util.PoiUidGenerator;
import com.garroto.hippo.location.util.PoiValidator;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.Action2;
import hema.location.AppContextHolder;
import hema.location.CollectionUtils;
import hema.location.ItemConsumer;
import hema.location.ItemFilter;
import hema.location.LocationManager2;
import hema.location.LocationRequestHelper;
import hema.location.NamedTask;
import hema.location.NetworkUtils;
import hema.location.ShopSwitchCallback;
import hema.location.SimpleCallback;
import hema.location.SpmTracker;
import hema.location.StringCodec;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

import kotlin.Unit;

import static hema.location.StringCodec.nullToEmpty;

/**
 * Holds no Activity of its own; every string lookup, result and finish goes through
 * view.getHost(), so the view must stay attached while requests are in flight.
 */
public class AddressEditPresenter {

    /**
     * Callback target for all UI updates; getHost() supplies the Activity used for resources,
     * setResult and finish.
     */
    public AddressContract.EditAddressView view;

    // 模式：1 新增，2 编辑
    private int mode;

    /**
     * Never null, because initFromIntent passes the extra through nullToEmpty; only
     * needsShopSwitch reads it, where empty combined with disableToggleShop turns the shop switch
     * off.
     */
    private String shopIds;

    /**
     * When true, saveAddress reuses the type of the address's currently bound shop group instead
     * of offering the chooser, and with empty shopIds it also turns the shop switch off.
     */
    private boolean disableToggleShop;

    /**
     * Read once from the Intent and only exposed through isOnlyDefaultRange.
     */
    private boolean onlyDefaultRange;

    // 是否来自于订单修改地址
    private boolean fromOrderModify;

    /**
     * When true, needsShopSwitch returns false, and finishWithResult hands the saved address back
     * to the caller as an "addressModel" extra instead of showing a toast.
     */
    private boolean justSelectAddr;

    /**
     * Only applies in add mode: after a save that did not switch shops, the saved address is
     * returned to the caller the same way as with justSelectAddr.
     */
    private boolean justSelectAddressWhenInScope;

    /**
     * The working address, edited in place by applyPoi, applyShopDecision and autoCompensatePoi,
     * and replaced by the server's copy when a save succeeds.
     */
    private KAddressModel address;
    /**
     * Snapshot of the address as it was on entry, used as the comparison baseline; it is taken
     * with deepCopy so later setters on address do not reach it.
     */
    private KAddressModel originalAddress;

    /**
     * Set just before a save or update request and cleared in both callback branches; the login
     * callback checks it so a repeated onLogin cannot submit a new address twice.
     */
    private boolean saving;

    /**
     * Parses the Intent immediately, so address is non-null from here on; mode stays 0 until
     * setMode is called.
     */
    public AddressEditPresenter(AddressContract.EditAddressView view, Intent intent) {
        this.view = view;
        initFromIntent(intent);
    }

    /**
     * getExtras() is checked before containsKey so an Intent without extras does not throw; a
     * missing or null "addressModel" leaves address null until the fallback below.
     */
    private void initFromIntent(Intent intent) {
        shopIds = StringCodec.nullToEmpty(intent.getStringExtra("shopIds"));
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("addressModel")) {
                AddressModel addressModel = (AddressModel)intent.getSerializableExtra("addressModel");
                if (addressModel != null) {
                    // Converts the serializable AddressModel passed by the caller into the
                    // KAddressModel used by the rest of the presenter.
                    this.address = AddressSerializer.toKAddressModel(addressModel);
                }
            }
        }

        disableToggleShop = intent.getBooleanExtra("disable_toggle_shop", false);

        onlyDefaultRange = intent.getBooleanExtra("onlyDefaultRange", false);

        fromOrderModify = intent.getBooleanExtra("fromOrderModify", false);

        justSelectAddr = intent.getBooleanExtra("justSelectAddr", false);
        justSelectAddressWhenInScope = intent.getBooleanExtra("justSelectAddressWhenInScope", false);

        // With no address passed in, an empty model is created, so add mode starts from blank
        // fields and every later method can dereference address.
        if (address == null) {
            address = new KAddressModel();
        }

        // The snapshot is taken after the fallback above, so it is an empty model in add mode and
        // a copy of the passed address in edit mode.
        if (originalAddress == null) {
            originalAddress = address.deepCopy();
        }
    }

    /**
     * Passes the caller source straight through to the location manager together with the fixed
     * second argument 3.
     */
    public List<KAddressModel> queryAddresses(int callerSource) {
        return LocationManager2.INSTANCE.getAddressList(callerSource, 3);
    }

    /**
     * 按 geoCode 搜索附近 POI，当前 POI 优先，最多取 3 个，结果展示于 POI 气泡。
     */
    public void searchNearbyPoi() {
        // Returns without searching when the POI prompt is switched off or the shop decision
        // status is anything other than "NORMAL".
        if (!LocationManager2.INSTANCE.isPoiPromptEnabled()) {
            return;
        }
        if (!TextUtils.equals(LocationManager2.INSTANCE.getDecideStatus(), "NORMAL")) {
            return;
        }
        String geoCode = "";
        // Uses the address-id location only when it exists, is not disguised, and
        // LatLngUtils.distance from the current geocode is above 0.5; at a distance of 0.3 it is
        // skipped and the current geocode is used instead.
        if (!TextUtils.isEmpty(LocationManager2.INSTANCE.getAddressIdFromLocation()) && !LocationManager2.INSTANCE.isAddressDisguised()
                && LatLngUtils.distance(LocationManager2.INSTANCE.getGeoCode(), LocationManager2.INSTANCE.getAddressIdFromLocation()) > 0.5) {
            geoCode = LocationManager2.INSTANCE.getAddressIdFromLocation();
        }
        if (TextUtils.isEmpty(geoCode)) {
            //如果以addressid为准查到的geocode为空，则使用geocode
            geoCode = LocationManager2.INSTANCE.getGeoCode();
        }
        if (TextUtils.isEmpty(geoCode)) {
            return;
        }
        PoiSearchHelper.searchByGeoCode(geoCode, new PoiListCallback() {

            @Override
            public void onPoiListResult(final List<KPoi> poiList) {
                // The result arrives asynchronously, so a host that is gone, finishing or
                // destroyed makes the callback drop the list rather than touch a dead Activity.
                if (view.getHost() == null || view.getHost().isFinishing() || view.getHost().isDestroyed()) {
                    return;
                }
                if (CollectionUtils.isEmpty(poiList)) {
                    return;
                }
                // Filtering runs on a background task; only the final hand-off to the view is
                // posted back through postIdle.
                TaskExecutor.execute(new NamedTask("poiSearchByGeocode") {
                    @Override
                    public void run() {
                        // LinkedHashMap keyed by POI name keeps insertion order, so the current
                        // POI is shown first; a later POI with the same name overwrites the value
                        // but keeps the first entry's slot, so the map can end up with fewer than
                        // 3 entries.
                        final Map<String, KPoi> map = new LinkedHashMap<>();
                        // Picks the first POI whose uid equals the location manager's current POI
                        // uid, or null if none matches.
                        KPoi currentPoi = (KPoi) StreamSupport.stream(poiList).filter(new ItemFilter() {

                            public boolean test(Object item) {
                                return isCurrentPoi((KPoi)item);
                            }

                            public boolean isCurrentPoi(KPoi poi) {
                                return poi != null && TextUtils.equals(poi.getPoiUid(), LocationManager2.INSTANCE.getPoiUid());
                            }
                        }).findFirst().orElse(null);
                        if (currentPoi != null) {
                            map.put(currentPoi.getPoiName(), currentPoi);
                        }

                        // Fills the remaining slots with other POIs: limit is 3 - 1 = 2 when the
                        // current POI was found and 3 when it was not, so at most 3 POIs go to the
                        // view.
                        StreamSupport.stream(poiList).filter(new ItemFilter(){

                            public boolean test(Object item) {
                                return isOtherPoi((KPoi)item);
                            }

                            public boolean isOtherPoi(KPoi poi) {
                                return poi != null && !TextUtils.equals(poi.getPoiUid(), LocationManager2.INSTANCE.getPoiUid());
                            }
                        }).limit(3 - map.size()).forEach(new ItemConsumer(){

                            public void accept(Object item) {
                                putPoi((KPoi)item);
                            }

                            public void putPoi(KPoi nearbyPoi) {
                                map.put(nearbyPoi.getPoiName(), nearbyPoi);
                            }
                        });

                        // Hands the ordered map to the view from an idle callback, because the
                        // view decides whether to show the prompt.
                        TaskExecutor.postIdle(new NamedTask("showPoiPromptIfNewAddress") {
                            @Override
                            public void run() {
                                view.showPoiPromptIfNewAddress(map);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 编辑地址时，获取用户点选的poi
     */
    public void switchShop(Activity activity, final KPoi poi) {
        // Shows progress before the asynchronous decision; onFailure and onDecisionAction hide it
        // again.
        view.showProgress();
        LocationManager2.INSTANCE.switchToPoi(poi.getGeoCode(), null, poi, new GeoDecisionCallback() {
            @Override
            public void onDecideSuccess(KShopDecideEntity decideEntity) {
                // On plain success only the outcome is tracked, with the chosen POI's fields and
                // the user address returned by the decision.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("result", "success");
                params.put("poiUid", nullToEmpty(poi.getPoiUid()));
                params.put("poiName", nullToEmpty(poi.getPoiName()));
                params.put("poiAddress", nullToEmpty(poi.getAddress()));
                params.put("geoCode", nullToEmpty(poi.getGeoCode()));
                KAddressModel resultAddress = decideEntity != null ? decideEntity.getUserAddress() : null;
                trackEvent("poi_switch_result", resultAddress, params);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Records the failure with the server's error code and message plus the chosen
                // POI's identity.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("result", "fail");
                params.put("errorCode", nullToEmpty(errorCode));
                params.put("errorMsg", nullToEmpty(errorMsg));
                params.put("poiUid", nullToEmpty(poi.getPoiUid()));
                params.put("poiName", nullToEmpty(poi.getPoiName()));
                params.put("poiAddress", nullToEmpty(poi.getAddress()));
                params.put("geoCode", nullToEmpty(poi.getGeoCode()));
                trackEvent("poi_switch_result", null, params);

                // On failure the dock id is cleared but the POI is still written into the address,
                // so the form shows the chosen place while saving is disabled.
                address.setDeliveryDockId("");
                applyPoi(poi);
                view.updateAddressAnomalyTip();

                view.hideProgress();
                DialogToast.show(errorMsg);
                view.disableSaveBtn(true);
            }

            @Override
            public boolean onDecisionAction(final KShopDecideEntity decideEntity, String addressId, Action2<Unit> retry) {
                // The intercepted-decision path tracks "out_of_service" or "success_intercepted"
                // together with the new address id the decision produced.
                final boolean isOutOfService = decideEntity.isOutOfService();
                Map<String, String> params = new LinkedHashMap<>();
                params.put("result", isOutOfService ? "out_of_service" : "success_intercepted");
                params.put("isOutOfService", isOutOfService ? "1" : "0");
                params.put("newAddressId", nullToEmpty(addressId));
                params.put("poiUid", nullToEmpty(poi.getPoiUid()));
                params.put("poiName", nullToEmpty(poi.getPoiName()));
                params.put("poiAddress", nullToEmpty(poi.getAddress()));
                params.put("geoCode", nullToEmpty(poi.getGeoCode()));
                KAddressModel resultAddress = decideEntity != null ? decideEntity.getUserAddress() : null;
                trackEvent("poi_switch_result", resultAddress, params);

                // Warns that the location is outside every store's range; applyShopDecision below
                // then disables saving for the same flag.
                if (isOutOfService) {
                    DialogToast.show(AppContextHolder.getContext().getString(R.string.hm_address_out_of_all_store_range));
                }

                view.hideProgress();
                // Writes the decision into the working address before returning true.
                applyShopDecision(decideEntity, poi);
                return true;
            }

            @Override
            public boolean onMultiServices(final KShopDecideEntity decideEntity, final List<KShopGroupEntity> groupList,
                             final String addressId, DecisionChooseCallback callback) {
                // Returns false and leaves the choose callback untouched; no group selection
                // happens at this step.
                return false;
            }
        });
    }

    /**
     * Copies the decision into the working address: the dock id comes from the decision's user
     * address or is cleared, then the POI, anomaly tip and save button are refreshed, and the
     * group list and LBS info replace the address's own values.
     */
    private void applyShopDecision(KShopDecideEntity decideEntity, KPoi poi) {
        if (decideEntity.getUserAddress() != null) {
            KAddressModel addressModel = decideEntity.getUserAddress();
            address.setDeliveryDockId(addressModel.getDeliveryDockId());
        } else {
            address.setDeliveryDockId("");
        }
        applyPoi(poi);
        view.updateAddressAnomalyTip();
        // Saving stays disabled while the decision reports the location as out of service.
        view.disableSaveBtn(decideEntity.isOutOfService());
        List<KShopGroupEntity> groupList = decideEntity.getGroupEntityList();
        if (CollectionUtils.isNotEmpty(groupList)) {
            for (KShopGroupEntity group : groupList) {
                // Clears the recent-selected marker on every returned group (String.valueOf(false)
                // is "false") so no group arrives preselected.
                group.setRecentSelected(String.valueOf(false));
            }
        }
        // 选取 POI 时，更新卖家列表
        address.setGroupList(decideEntity.getGroupEntityList());

        // 更新经纬度
        address.setLbsInfo(decideEntity.getLbsInfo());
    }

    /**
     * Chooses the group type before saving: with disableToggleShop it is the type of the currently
     * bound group, and otherwise it stays null unless the chooser supplies one.
     */
    public void saveAddress(final KAddressModel addressModel, final boolean isForceSave) {
        String bizGroupType = null;

        if (disableToggleShop) {
            // 禁用切卖家时，复用当前已绑定卖家组的类型
            KShopGroupEntity currentGroup = addressModel.findCurrentBoundShopGroup();
            if (currentGroup != null) {
                bizGroupType = currentGroup.getBizGroupType();
            }
        }

        // 新地址有多个卖家组时弹出选择框，否则直接保存。
        if (bizGroupType == null && CollectionUtils.size(addressModel.getGroupList()) > 1 && (
                TextUtils.isEmpty(addressModel.getAddreid()) ||
                "0".equals(addressModel.getAddreid()))) {
            // The chooser appears only for a new address (id empty or "0") that has no group type
            // yet and more than one group; for example 2 groups with addreid "0" open it, while
            // addreid "123" saves directly with a null type.
            KGroupChooserDialog dialog = new KGroupChooserDialog(addressModel.getGroupList(),
                    group -> {
                        // The save resumes only from the dialog's callback; saveAddress has
                        // already returned.
                        saveAddressWithGroup(addressModel, isForceSave, group);
                    });
            dialog.show();
            return;
        }

        // Direct save path, with the type possibly still null.
        doSaveAddress(addressModel, isForceSave, bizGroupType);
    }

    private void saveAddressWithGroup(KAddressModel addressModel, boolean isForceSave, KShopGroupEntity currentGroup) {
        // A null group from the chooser falls back to "FRESH_GROUP".
        String bizGroupType = currentGroup != null ? currentGroup.getBizGroupType() : "FRESH_GROUP";
        doSaveAddress(addressModel, isForceSave, bizGroupType);
    }

    /**
     * Builds the save callback and then chooses between create and update based on the parsed
     * address id.
     */
    private void doSaveAddress(final KAddressModel address, final boolean isForceSave, final String bizGroupType) {
        // NOT_CROSS_SHOP is requested only when needsShopSwitch allows a switch; otherwise NONE is
        // sent.
        final KShopSwitchPolicy policy = needsShopSwitch()
                ? KShopSwitchPolicy.NOT_CROSS_SHOP
                : KShopSwitchPolicy.NONE;

        final ShopSwitchCallback callback = new ShopSwitchCallback() {
            @Override
            public void onSwitchSuccess(KAddressModel savedAddress, KShopSwitchResult switchResult) {
                // The flag is cleared first, so even if the steps below throw, the user can save
                // again.
                saving = false;
                final boolean switched = switchResult == KShopSwitchResult.SWITCHED;
                try {
                    // Replaces the working address with the server's saved copy before
                    // finishWithResult serializes it back to the caller.
                    AddressEditPresenter.this.address = savedAddress;
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("result", "success");
                    params.put("mode", mode == 1 ? "add" : "edit");
                    params.put("switchResult", switchResult == null ? "null" : switchResult.name());
                    params.put("switched", switched ? "1" : "0");
                    params.put("shopGroupType", nullToEmpty(bizGroupType));
                    trackEvent("addr_save_result", savedAddress, params);
                    // The shop group is updated only when a non-empty type was chosen; the null
                    // type from a direct save skips this.
                    if (bizGroupType != null && !bizGroupType.isEmpty()) {
                        LocationManager2.INSTANCE.updateShopGroup(savedAddress, bizGroupType);
                    }
                    // Finishing happens before the sync; the surrounding catch swallows any
                    // exception so it cannot escape the callback.
                    finishWithResult(switched);
                    new LocationRequestHelper().syncNationDeliveryLastUsedAddress(false, savedAddress);
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                saving = false;
                Map<String, String> params = new LinkedHashMap<>();
                params.put("result", "fail");
                params.put("mode", mode == 1 ? "add" : "edit");
                params.put("isForceSave", isForceSave ? "1" : "0");
                params.put("errorCode", nullToEmpty(errorCode));
                params.put("errorMsg", nullToEmpty(errorMsg));
                // Records connectivity at failure time, so offline failures can be told apart in
                // tracking.
                params.put("hasNetwork", !NetworkUtils.isConnected() ? "0" : "1");
                trackEvent("addr_save_result", address, params);
                // When offline, only a mode-specific toast is shown and no dialog; a mode other
                // than 1 or 2 shows nothing.
                if (!NetworkUtils.isConnected()) {
                    if (getMode() == 1) {
                        DialogToast.show(view.getHost().getString(R.string.hippo_addr_add_failed_1));
                    } else if (getMode() == 2) {
                        DialogToast.show(view.getHost().getString(R.string.hippo_addr_modify_fail));
                    }
                    return;
                }

                // A non-forced save shows a dialog with the server message, falling back to the
                // mode's default text when the message is null or empty; a forced save only shows
                // a toast.
                if (!isForceSave && view != null) {
                    String msg = errorMsg;
                    if (msg == null || msg.isEmpty()) {
                        if (getMode() == 1) {
                            msg = view.getHost().getString(R.string.hippo_addr_add_failed_1);
                        } else {
                            msg = view.getHost().getString(R.string.hippo_addr_modify_fail);
                        }
                    }
                    view.showEditTipDialog(msg);
                } else {
                    if (getMode() == 1) {
                        DialogToast.show(view.getHost().getString(R.string.hippo_addr_add_failed_1));
                    } else if (getMode() == 2) {
                        DialogToast.show(view.getHost().getString(R.string.hippo_addr_modify_fail));
                    }
                }
            }
        };

        // An empty or non-numeric id stays 0, so the address is created rather than updated.
        long addrId = 0;
        String addreid = address.getAddreid();
        if (!TextUtils.isEmpty(addreid)) {
            try {
                addrId = Long.parseLong(addreid);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        // Creating needs valid input and a logged-in user; the request runs inside onLogin and
        // only if no save is already running.
        if (addrId == 0) {
            if (view.isInputValid(address)) {
                HMLogin.requireLogin(new LoginListener2() {
                    @Override
                    public void onLogin() {
                        if (!saving) {
                            saving = true;
                            new LocationRequestHelper().saveUserAddress(address, isForceSave, policy, callback);
                        }
                    }
                });
            }
        } else {
            // Updating skips the login wrapper and the saving check and goes straight to the
            // update request once the input is valid.
            if (view.isInputValid(address)) {
                saving = true;
                new LocationRequestHelper().updateUserAddress(address, isForceSave, policy, callback);
            }
        }

    }

    /**
     * Tracks the confirmation first, then sends the delete with the parsed id (0 when absent or
     * invalid), the login user id and "0".
     */
    public void deleteAddress() {
        try {
            /* 确定删除地址 */
            trackDelConfirm(1);
            long addrId = 0;
            String addreid = this.address.getAddreid();
            if (!TextUtils.isEmpty(addreid)) {
                try {
                    addrId = Long.parseLong(addreid);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            new LocationRequestHelper().deleteUserAddress(addrId, HMLogin.getUserId(), "0", new SimpleCallback() {
                @Override
                public void onSuccess() {
                    // The id is parsed again from the current address when the callback runs.
                    long addrId = 0;
                    String addreid = address.getAddreid();
                    if (!TextUtils.isEmpty(addreid)) {
                        try {
                            addrId = Long.parseLong(addreid);
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                    }
                    // Compares the id against the value held by the com.garroto.hippo.location
                    // LocationManager2, a class separate from the hema.location one imported
                    // above.
                    long currentId = com.garroto.hippo.location.LocationManager2.getInstance().getLongValue();

                    boolean delCurrent = (addrId == currentId);

                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("result", "success");
                    params.put("delCurrent", delCurrent ? "1" : "0");
                    trackEvent("addr_del_result", address, params);

                    Intent intent = new Intent();

                    // Adds a "delCurrent" extra only when the deleted address was the current one;
                    // otherwise a plain RESULT_OK is returned.
                    if (addrId == currentId) {
                        intent.putExtra("delCurrent", true);
                        view.getHost().setResult(Activity.RESULT_OK, intent);
                    } else {
                        view.getHost().setResult(Activity.RESULT_OK);
                    }
                    DialogToast.show(view.getHost().getString(R.string.hippo_addr_del_succ));
                    // The screen closes before the delete is synced with the true flag.
                    view.getHost().finish();
                    new LocationRequestHelper().syncNationDeliveryLastUsedAddress(true, address);
                }

                @Override
                public void onFailure(String errorCode, String msg) {
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("result", "fail");
                    params.put("errorCode", nullToEmpty(errorCode));
                    params.put("errorMsg", nullToEmpty(msg));
                    trackEvent("addr_del_result", address, params);
                    // On failure the screen stays open; only a toast and the tracking event are
                    // produced.
                    DialogToast.show(view.getHost().getString(R.string.hippo_addr_del_failed));
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 按 poiUid 重新查询 POI，POI 地址变化时自动补偿更新地址。
     * <p>
     * 状态为 2 时不更新。
     */
    public void autoCompensatePoi() {
        // Without an address or a POI uid there is nothing to look up.
        if (address == null || TextUtils.isEmpty(address.getPoiUid())) {
            return;
        }
        // A non-numeric or missing status counts as 0; only status 2 stops the compensation.
        int status = 0;
        try {
            status = Integer.parseInt(address.getStatus());
        } catch (NumberFormatException e) {
            // do nothing
        }
        if (status == 2) {
            return;
        }
        // Looks up fresh POI details by the stored uid; the two boolean flags are passed through
        // as they stand.
        PoiSearchHelper.searchByPoiUid(true, false, address.getPoiUid(), new PoiDetailCallback() {
            @Override
            public void onPoiDetail(boolean success, final KPoi newPoi) {
                // POI 地址未变化时不更新
                if (TextUtils.equals(address.getPoiAddress(), newPoi.getAddress())) {
                    return;
                }

                // An unchanged POI address or an invalid POI ends the compensation with nothing
                // written.
                if (!PoiValidator.isValid(newPoi)) {
                    return;
                }

                // The working address is changed before the forced update with policy NONE, so it
                // keeps the new POI address even if the server update fails.
                address.setPoiAddress(newPoi.getAddress());

                // 更新地址
                new LocationRequestHelper().updateUserAddress(address, true, KShopSwitchPolicy.NONE, new ShopSwitchCallback() {
                    @Override
                    public void onSwitchSuccess(KAddressModel savedAddress, KShopSwitchResult switchResult) {
                        // The sync runs before the view check, so it happens even if the screen
                        // has already gone.
                        new LocationRequestHelper().syncNationDeliveryLastUsedAddress(false, address);
                        // Tracking needs the host's page name, so it is skipped once the view or
                        // host is gone.
                        if (AddressEditPresenter.this.view == null || AddressEditPresenter.this.view.getHost() == null) {
                            return;
                        }
                        SpmTracker.create()
                                .setPageName(view.getHost().getUtPageName())
                                .setControlId("auto_compensate_poi_detail_succeed")
                                .putParam("addrid", address.getAddreid())
                                .putParam("old_poiUid", address.getPoiUid())
                                .putParam("new_poiuid", newPoi.getPoiUid())
                                .sendEvent("19999");
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (AddressEditPresenter.this.view == null || AddressEditPresenter.this.view.getHost() == null) {
                            return;
                        }
                        SpmTracker.create()
                                .setPageName(view.getHost().getUtPageName())
                                .setControlId("auto_compensate_poi_detail_failed")
                                .putParam("addrid", address.getAddreid())
                                .putParam("old_poiUid", address.getPoiUid())
                                .putParam("new_poiuid", newPoi.getPoiUid())
                                .sendEvent("19999");
                    }
                });
                // The view shows the new POI text right away, without waiting for the update
                // result.
                view.updateAddressPoiName(newPoi.getPoiName(), newPoi.getAddress());
            }

            // A failed lookup is ignored and the address stays as it was.
            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Writes a chosen POI into the working address; the POI name becomes addrDetail, and a missing
     * uid is generated and reported before the view is refreshed.
     */
    private void applyPoi(final KPoi poi) {
        if (poi != null) {
            address.setGeoCode(poi.getGeoCode());
            address.setAddrDetail(poi.getPoiName());
            address.setPoiAddress(poi.getAddress());
            String poiuid = poi.getPoiUid();

            if (TextUtils.isEmpty(poiuid)) {
                poiuid = PoiUidGenerator.generate(poi);
                address.setPoiUid(poiuid);

                try {
                    // Reports the generated uid with the whole address as URL-encoded JSON; if
                    // encoding or serialization throws, a second event sends just addrDetail and
                    // the error message.
                    SpmTracker.create()
                            .setPageName(view.getHost().getUtPageName())
                            .setControlId("auto_compensate_poi_uid")
                            .putParam("currentMode", mode)
                            .putParam("address", URLEncoder.encode(JSON.toJSONString(address),"UTF-8"))
                            .sendEvent("19999");
                } catch (Throwable e) {
                    SpmTracker.create()
                            .setPageName(view.getHost().getUtPageName())
                            .setControlId("auto_compensate_poi_uid")
                            .putParam("currentMode", mode)
                            .putParam("addrDetail", address.getAddrDetail())
                            .putParam("error", e.getMessage())
                            .sendEvent("19999");
                }

            } else {
                address.setPoiUid(poiuid);
            }
            // This event is logged for every applied POI, and it carries the uid after any
            // generation, so it shows whether a uid had to be created.
            Map<String, String> utParams = new HashMap<>();
            utParams.put("methodname", "onActivityResult1050");
            utParams.put("poiUid", address.getPoiUid() == null ? "" : address.getPoiUid());
            utParams.put("addrDetail", nullToEmpty(poi.getPoiName()));
            UtTracker.trackCustom(view.getHost().getUtPageName(), "poiuidEmpty", 0L, utParams);

            view.updateAddressPoiName(poi.getPoiName(), poi.getAddress());

        }
    }

    /**
     * 1 means add and 2 means edit; the value is 0 until setMode is called.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public KAddressModel getAddress() {
        return address;
    }

    public KAddressModel getOriginalAddress() {
        return originalAddress;
    }

    /**
     * An empty or non-numeric id counts as 0, so a new address is treated as current whenever the
     * stored current id is also 0.
     */
    public boolean isCurrentAddress() {
        long addrId = 0;
        String addrIdStr = address.getAddreid();
        if (!TextUtils.isEmpty(addrIdStr)) {
            try {
                addrId = Long.parseLong(addrIdStr);
            } catch (NumberFormatException e) {
                //ignore
            }
        }
        return com.garroto.hippo.location.LocationManager2.getInstance().getLongValue() == addrId;
    }

    public boolean isOnlyDefaultRange() {
        return onlyDefaultRange;
    }

    /**
     * Delegates straight to switchShop.
     */
    public void selectPoi(Activity activity, KPoi poi) {
        switchShop(activity, poi);
    }

    /**
     * Rules are checked in order, and any match disables the switch: edit mode on a non-current
     * address, entry from order modification, empty shopIds with disableToggleShop, or select-only
     * mode. For example, adding a new address with all flags false returns true.
     */
    private boolean needsShopSwitch() {
        // 非当前地址 + 编辑模式
        if (!isCurrentAddress() && getMode() == 2) {
            return false;
        }
        // 从订单修改地址进入
        if (fromOrderModify) {
            return false;
        }
        // 无 shopIds + 开启了禁止切卖家
        if (TextUtils.isEmpty(shopIds) && disableToggleShop) {
            return false;
        }
        // 仅选择地址模式
        if (justSelectAddr) {
            return false;
        }
        return true;
    }

    /**
     * There are three outcomes: select-only returns the address and closes, add mode toasts and
     * returns either the address or an empty result, and edit mode toasts and returns a plain
     * RESULT_OK.
     */
    private void finishWithResult(boolean switched) {
        if (justSelectAddr) {
            // 仅选择地址，返回 AddressModel
            Intent intent = new Intent();
            intent.putExtra("addressModel", AddressSerializer.toAddressModel(address));
            view.getHost().setResult(Activity.RESULT_OK, intent);
            view.getHost().finish();
            return;
        }

        if (getMode() == 1) {
            DialogToast.show(view.getHost().getString(R.string.hippo_addr_add_succ));
            // In add mode the address goes back to the caller only if the save did not switch
            // shops; a switched save falls through to an empty result.
            if (justSelectAddressWhenInScope && !switched && address != null) {
                Intent intent = new Intent();
                intent.putExtra("addressModel", AddressSerializer.toAddressModel(address));
                view.getHost().setResult(Activity.RESULT_OK, intent);
                view.getHost().finish();
                return;
            }
            Intent intent = new Intent();
            view.getHost().setResult(Activity.RESULT_OK, intent);
        } else {
            DialogToast.show(view.getHost().getString(R.string.hippo_addr_modify_succ));
            view.getHost().setResult(Activity.RESULT_OK);
        }
        // The add and edit branches both close the screen here after setting their result.
        view.getHost().finish();
    }

    // ==================== 埋点 ====================

    private Map<String, String> buildTrackParams(KAddressModel address) {
        // A null address yields an empty map; poiName is read from addrDetail because applyPoi
        // stores the POI name there.
        Map<String, String> params = new LinkedHashMap<>();
        if (address == null) {
            return params;
        }
        params.put("addreid", nullToEmpty(address.getAddreid()));
        params.put("poiUid", nullToEmpty(address.getPoiUid()));
        params.put("poiName", nullToEmpty(address.getAddrDetail()));
        params.put("poiAddress", nullToEmpty(address.getPoiAddress()));
        params.put("geoCode", nullToEmpty(address.getGeoCode()));
        params.put("addrName", nullToEmpty(address.getAddrName()));
        params.put("deliveryDockId", nullToEmpty(address.getDeliveryDockId()));
        KShopGroupEntity currentGroup = address.findCurrentBoundShopGroup();
        // Group fields are added only when the address has a currently bound shop group.
        if (currentGroup != null) {
            params.put("shopGroupId", nullToEmpty(currentGroup.getGroupId()));
            params.put("bizGroupType", nullToEmpty(currentGroup.getBizGroupType()));
        }
        return params;
    }

    /**
     * Merges the address-derived base parameters with the caller's map, so caller keys override
     * base keys of the same name; for example, switchShop's poiUid replaces the address's uid.
     */
    private void trackEvent(String controlId, KAddressModel address, Map<String, String> params) {
        // Skipped without a host because the page name comes from it.
        if (view == null || view.getHost() == null) {
            return;
        }
        // Tracking failures are swallowed, so an event can never break a save or delete flow.
        try {
            Map<String, String> utParams = buildTrackParams(address);
            if (params != null) {
                utParams.putAll(params);
            }
            SpmTracker.create()
                    .setPageName(view.getHost().getUtPageName())
                    .setControlId(controlId)
                    .putParams(utParams)
                    .sendEvent("19999");
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sends the delete-confirmation click with the given status appended to the tracking string;
     * deleteAddress passes 1.
     */
    private void trackDelConfirm(int status) {
        Map<String, String> params = new HashMap<>();
        // Shop ids come from the location manager, not from the shopIds extra.
        params.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
        params.put("addreid", nullToEmpty(address.getAddreid()));
        params.put("poiUid", nullToEmpty(address.getPoiUid()));
        params.put("poiName", nullToEmpty(address.getAddrDetail()));
        params.put("poiAddress", nullToEmpty(address.getPoiAddress()));
        params.put("geoCode", nullToEmpty(address.getGeoCode()));
        UtTracker.trackClick("Page_HMAddrComplete", "AddrDetail_DelConfirm",
                "a211289.9936659.AddrDetail_DelConfirm." + status, params);
    }
}
