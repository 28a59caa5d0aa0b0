/*
 * Drives an address-switching screen where the user picks a saved address, a nearby or searched
 * place, or a point on a map, and the chosen location becomes the current one. An AddressPresenter
 * loads the data and calls back through the AddressView and AddressSwitchView methods, which this
 * activity mostly forwards to three view managers built around that same presenter. The place,
 * shop-group and map-result paths end in finishActivityOnAddressSwitch, which either goes home or
 * returns RESULT_OK. A login listener refreshes the data after sign-in, and onDestroy undoes the
 * registrations made in onCreate.
 */
package com.garroto.hippo.location.bussiness.choose;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quadaren.txd.retail.R;
import com.taobao.runtimepermission.HMPermissionScene;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.service.decision.DecisionChooseCallback;
import com.garroto.hippo.hema_location_kmp.service.decision.GeoDecisionCallback;
import com.garroto.hippo.location.bussiness.choose.viewmanager.AddressSplitLineManager;
import com.garroto.hippo.location.bussiness.choose.viewmanager.AddressTipViewManager;
import com.garroto.hippo.location.bussiness.choose.viewmanager.MyAddressTabManager;
import com.garroto.hippo.location.bussiness.search.SearchAddressBaseActivity;
import com.garroto.hippo.location.bussiness.search.SwitchAddressMapActivity;
import com.garroto.hippo.location.ui.KGroupChooserDialog;
import com.garroto.hippo.location.util.AddressUpdateDialog;
import com.garroto.hippo.location.util.LocationPermissionHelper;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.Action2;
import hema.location.AddressPresenter;
import hema.location.AddressSwitchCallback;
import hema.location.LocationManager2;
import hema.location.NamedTask;
import hema.location.ShopDecideCallback;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Search results are KPoi items, and a tapped result is handed to onSearchItemClickImpl.
 */
public class SwitchAddressActivity extends SearchAddressBaseActivity<KPoi> implements AddressSwitchView, AddressPresenter.AddressView {

    /**
     * Created in onCreate and shared with all three managers; onDestroy destroys it.
     */
    private AddressPresenter switchAddressPresenter;

    private MyAddressTabManager myAddressTabManager;
    private AddressTipViewManager addressTipViewManager;
    private AddressSplitLineManager addressSplitLineManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.hm_address_activity_switch_address);

        // The presenter must exist before initView, since each manager takes it in its
        // constructor. The managers are built before readIntent and reload, so the forwarding view
        // methods always have a target.
        switchAddressPresenter = new AddressPresenter(this);

        initView();

        switchAddressPresenter.readIntent(getIntent());
        switchAddressPresenter.reload();

        // Paired with removeLoginCallback in onDestroy, so the listener is not left holding this
        // activity after it closes.
        HMLogin.addLoginCallback(loginCallback);

        TrackHelper.register(this);

        // Runs the cache, permission and location-service checks off the creating call, as a task
        // posted to the main thread (it drives the list's views, as the map page's check does); every
        // branch ends by enabling the nearby locate entrance, so it appears whether or not
        // locating is possible.
        TaskExecutor.postTaskImmediate(new NamedTask("") {
            @Override
            public void run() {
                // A valid cache here just means the user address has a non-empty shop id string.
                boolean hasValidAddress = hasValidAddressCache();
                boolean hasLocatePermission = LocationPermissionHelper.hasLocationPermission();
                boolean hasLocateServiceOpened = LocationPermissionHelper.isLocationServiceEnabled();

                // With a cached address but no usable location, show the guide bubble instead of prompting
                if (!hasValidAddress || (hasLocatePermission && hasLocateServiceOpened)) {
                    // This branch runs when there is no cached address, or when permission is held
                    // and the location service is on. For example, a cached address with
                    // permission granted but the service switched off goes to the else branch
                    // instead. The first runnable refreshes saved addresses and asks for a
                    // location. The second marks locating as unavailable, passes a failed, empty
                    // nearby list, and refreshes saved addresses.
                    LocationPermissionHelper.checkLocationPermission(SwitchAddressActivity.this, HMPermissionScene.PURCHASE, getPageName(), new Runnable() {
                        @Override
                        public void run() {
                            refreshMyAddress();
                            relocation();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            refreshLocateStatus(false);
                            updateNearByList(false, null);
                            refreshMyAddress();
                        }
                    });
                } else {
                    // Same unavailable state as the second runnable above, plus clearMyAddress,
                    // and no permission prompt at all.
                    refreshLocateStatus(false);
                    updateNearByList(false, null);
                    refreshMyAddress();
                    clearMyAddress();
                }
            }
        });
    }

    private void initView() {
        myAddressTabManager = new MyAddressTabManager(this, switchAddressPresenter);
        addressTipViewManager = new AddressTipViewManager(this, switchAddressPresenter);
        addressSplitLineManager = new AddressSplitLineManager(this, switchAddressPresenter);
    }

    /**
     * The refresh waits 350 ms after login succeeds, and requestData drops it if the page is
     * already finishing by then.
     */
    private final LoginListener.Callback loginCallback = new LoginListener.Callback() {
        @Override
        public void onSuccess() {
            TaskExecutor.executeDelayed(new NamedTask("resetData") {
                @Override
                public void run() {
                    requestData();
                }
            }, 350L);
        }
    };

    public void requestData() {
        if (isFinishing()) {
            return;
        }
        switchAddressPresenter.refresh();
    }

    @Override
    public void onSearchItemClickImpl(KPoi model) {
        // A tap on an entry with no model or no POI uid is ignored, so no switch is attempted.
        if (model == null || model.getPoiUid() == null) {
            return;
        }
        // A null shop group type lets the decision pick the group. This is the only switchToPoi
        // path whose onMultiServices shows a chooser and returns true. The dialog hands the user's
        // pick to chooseCallback.onChoose.
        LocationManager2.INSTANCE.switchToPoi(model.getGeoCode(), null, model, new GeoDecisionCallback() {
            @Override
            public void onDecideSuccess(KShopDecideEntity aLong) {
                finishActivityOnAddressSwitch();
            }

            @Override
            public void onFailure(String code, String message) {
                // Only OUT_OF_SERVICE shows a toast; any other failure code leaves the page as it
                // is, with no message.
                if ("OUT_OF_SERVICE".equals(code)) {
                    DialogToast.show(getString(R.string.hm_address_out_of_all_store_range));
                }
            }

            @Override
            public boolean onDecisionAction(KShopDecideEntity shopDecideEntity, String actionUrl, Action2<Unit> unitAction2) {
                return false;
            }

            @Override
            public boolean onMultiServices(KShopDecideEntity decideEntity, List<KShopGroupEntity> shopGroups, String shopGroupType, DecisionChooseCallback chooseCallback) {
                KGroupChooserDialog dialog = new KGroupChooserDialog(shopGroups, chooseCallback::onChoose);
                dialog.show();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front, for instance after the edit view opened from the
        // update dialog closes, so the saved-address tab is rebuilt each time.
        myAddressTabManager.resetMyAddress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the manager's offset listener, the login callback and the presenter, mirroring
        // what onCreate and initView set up.
        addressSplitLineManager.removeOffsetListener();
        HMLogin.removeLoginCallback(loginCallback);
        switchAddressPresenter.destroy();
    }

    @Override
    public boolean shallChooseAddressTypeWhenMultiServices(KShopDecideEntity decideEntity, List<KShopGroupEntity> shopGroups) {
        // Always asks for a shop-group choice whenever several services cover the address.
        return true;
    }

    public void updateNbAddressList(List<KAddressModel> addresses) {
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void updateTipContent() {
        addressTipViewManager.refreshAddressTip();
    }

    @Override
    public void refreshLocateStatus(boolean showTips) {
        myAddressTabManager.applyMyAddressVisibility(showTips);
    }

    @Override
    public void updateNearByList(boolean success, List<KPoi> poiList) {
        myAddressTabManager.updateMyAddressPois(success, poiList);
    }

    public void refreshMyAddress() {
        myAddressTabManager.refreshMyAddress();
    }

    /**
     * Shows the locate permission guide bubble through the manager (the tab's clear()).
     */
    public void clearMyAddress() {
        myAddressTabManager.clearMyAddress();
    }

    @Override
    public void updateMyAddressPanel(List<KAddressModel> addressModels, Set<String> invalidStockAddress) {
        myAddressTabManager.updateMyAddresses(addressModels, invalidStockAddress);
    }

    @Override
    public void finishActivityOnAddressSwitch() {
        // When the presenter reports a back-home flag, the page goes home instead of returning a
        // result to its caller.
        if (switchAddressPresenter.isBackHome()) {
            backHome();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateTabView(boolean pageEmpty) {
        myAddressTabManager.updateTabStatus(pageEmpty);
    }

    @Override
    public boolean isPageEmpty() {
        // The page counts as empty when the tab status is null or an empty string.
        return TextUtils.isEmpty(myAddressTabManager.getTabStatus());
    }

    @Override
    public void requestSearchViewFocus() {
        // The search field takes focus first, so the keyboard that showKeyboard toggles is bound
        // to it.
        mSearchText.requestFocus();
        showKeyboard();
    }

    @Override
    public void switchAddress(KAddressModel item) {
        switchAddress(item, null);
    }

    /**
     * The update dialog has three outcomes. Cancel records "0". Confirm records "1" and opens the
     * edit view for this address. onResult(true) performs the switch. With no callback, the
     * presenter handles the outcome on its own. Otherwise the AddressSwitchCallback is adapted:
     * success calls onDecideSuccess(null), and an error calls onFailure with an empty code and the
     * toast message. A ShopDecideCallback therefore never gets an entity or a failure code from
     * this path.
     */
    public void switchAddress(KAddressModel item, ShopDecideCallback callback) {
        AddressUpdateDialog.showUpdateAddressDialog(this, item, new AddressUpdateDialog.AddressUpdateCallback() {
            @Override
            public void onCancel() {
                trackClickUpdateConfirm("0");
            }

            @Override
            public void onResult(boolean b) {
                if (b) {
                    if (callback == null) {
                        switchAddressPresenter.switchAddress(item, null);
                    } else {
                        switchAddressPresenter.switchAddress(item, new AddressSwitchCallback() {
                            @Override
                            public void onSuccess(MtopResponse response) {
                                callback.onDecideSuccess(null);
                            }

                            @Override
                            public void onError(MtopResponse response, String toastMsg, boolean vbFound) {
                                callback.onFailure("", toastMsg);
                            }
                        });
                    }
                }
            }

            @Override
            public void onConfirm() {
                trackClickUpdateConfirm("1");
                launchAddressEditView(item);
            }
        });
    }

    @Override
    public void switchAddressWithShopGroupType(KAddressModel item, String shopGroupType) {
        AddressUpdateDialog.showUpdateAddressDialog(this, item, new AddressUpdateDialog.AddressUpdateCallback() {
            @Override
            public void onCancel() {
                trackClickUpdateConfirm("0");
            }

            @Override
            public void onResult(boolean b) {
                if (b) {
                    // The switch is forced into the given shop group. Success closes the page,
                    // failures are swallowed, and the last handler returns false.
                    LocationManager2.INSTANCE.switchAddressWithShopGroup(item, shopGroupType, shopDecideEntity -> {
                        finishActivityOnAddressSwitch();
                        return Unit.INSTANCE;
                    }, (s, s2) -> Unit.INSTANCE, shopDecideEntity -> false);
                }
            }

            @Override
            public void onConfirm() {
                trackClickUpdateConfirm("1");
                launchAddressEditView(item);
            }
        });
    }

    @Override
    public void switchByPoi(KPoi model) {
        LocationManager2.INSTANCE.switchToPoi(model.getGeoCode(), null, model, new GeoDecisionCallback() {
            @Override
            public void onDecideSuccess(KShopDecideEntity aLong) {
                finishActivityOnAddressSwitch();
            }

            @Override
            public void onFailure(String code, String message) {
                if ("OUT_OF_SERVICE".equals(code)) {
                    DialogToast.show(getString(R.string.hm_address_out_of_all_store_range));
                }
            }

            @Override
            public boolean onDecisionAction(KShopDecideEntity shopDecideEntity, String actionUrl, Action2<Unit> unitAction2) {
                return false;
            }

            @Override
            public boolean onMultiServices(KShopDecideEntity decideEntity, List<KShopGroupEntity> shopGroups, String shopGroupType, DecisionChooseCallback chooseCallback) {
                return false;
            }
        });
    }

    /**
     * Only the first element the set's iterator yields is used, so with several types the choice
     * depends on the set's iteration order. A null or empty set passes a null type, just as the
     * one-argument switchByPoi does.
     */
    public void switchByPoi(KPoi poi, Set<ShopGroupType> shopGroupTypes){
        String shopGroupType = null;
        if (shopGroupTypes != null && !shopGroupTypes.isEmpty()) {
            shopGroupType = shopGroupTypes.iterator().next().name();
        }
        LocationManager2.INSTANCE.switchToPoi(poi.getGeoCode(), shopGroupType, poi, new GeoDecisionCallback() {
            @Override
            public void onDecideSuccess(KShopDecideEntity aLong) {
                finishActivityOnAddressSwitch();
            }

            @Override
            public void onFailure(String code, String message) {
                if ("OUT_OF_SERVICE".equals(code)) {
                    DialogToast.show(getString(R.string.hm_address_out_of_all_store_range));
                }
            }

            @Override
            public boolean onDecisionAction(KShopDecideEntity shopDecideEntity, String actionUrl, Action2<Unit> unitAction2) {
                return false;
            }

            @Override
            public boolean onMultiServices(KShopDecideEntity decideEntity, List<KShopGroupEntity> shopGroups, String shopGroupType, DecisionChooseCallback chooseCallback) {
                return false;
            }
        });
    }

    @Override
    public void searchNearbyPOI() {
        // A nearby-POI search is served by re-locating through the presenter, not by a text query.
        switchAddressPresenter.relocate();
    }

    @Override
    public void relocation() {
        switchAddressPresenter.requestLocation();
    }

    @Override
    public void launchMapView(int mapViewStyle, String cityCode) {
        // Request code 100 must match the check in onActivityResult, or a switch made on the map
        // page would not close this page.
        Intent intent = new Intent(this, SwitchAddressMapActivity.class);
        intent.putExtra("mapViewStyle", mapViewStyle);
        // The geo code extra is added only for a non-empty city code, so the map page sees it as
        // absent otherwise.
        if (!TextUtils.isEmpty(cityCode)) {
            intent.putExtra("selectorLocationGeoCode", cityCode);
        }
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map page switched the address: end as every other switch path does.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finishActivityOnAddressSwitch();
        }
    }

    @Override
    public void showAddAddressEntrance() {
        addAddress.setVisibility(View.VISIBLE);
        addAddress.setTextColor(Color.parseColor("#FF6200"));
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void destroyView() {
        finish();
    }

    private boolean hasValidAddressCache() {
        // Shares its definition of a cached address with the shop id recorded in the
        // update-confirm tracking event.
        return !TextUtils.isEmpty(LocationManager2.INSTANCE.getShopIdsByUserAddr());
    }

    private void trackClickUpdateConfirm(String isConfirm) {
        Map<String, String> args = new HashMap<>();
        args.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
        // The last segment is the outcome, so a confirm is tracked as
        // a211289.9783951.UpdateAddressConfirm.1, which extends the value returned by getSpmcnt.
        UtTracker.track("SelectSite", "ChooseAddr_UpdateConfirm", "a211289.9783951.UpdateAddressConfirm." + isConfirm, args);
    }

    @Override
    public String getPageName() {
        // Also passed as the page name to the location permission check in onCreate, and matches
        // the page name used in trackClickUpdateConfirm.
        return "SelectSite";
    }

    @Override
    public String getSpmcnt() {
        return "a211289.9783951";
    }

}
