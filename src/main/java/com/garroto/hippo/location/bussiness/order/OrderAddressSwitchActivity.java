/*
 * Shows the user's saved addresses for choosing one, split into in-scope, out-of-scope and
 * disabled groups, and reports clicks and view exposures through UtTracker. showAddressList takes
 * a KQueryAllAddress and shows a failure status, an empty state with the add button, or passes the
 * three groups to renderAddressList, which flattens them with text header rows into one list for
 * the adapter. Item and edit clicks send their tracking events first and then hand the model to
 * the presenter. Every method first reads the static $ipChange field and, when it holds an
 * IpChange, forwards its arguments through ipc$dispatch instead of running its own body.
 */
package com.garroto.hippo.location.bussiness.order;

import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress;

import hema.location.UtTracker;
import hema.location.EventTracker;
import hema.location.LocationManager2;
import hema.location.TextAddressModel;
import hema.location.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Fills in the page-specific hooks of AbstractOrderAddressActivity; presenter, adapter,
 * addressContainer, exceptionLayout, addressList and addNewButton are inherited from that
 * superclass.
 */
public class OrderAddressSwitchActivity extends AbstractOrderAddressActivity {
    /**
     * When this holds an IpChange, each method passes a string key and its arguments to
     * ipc$dispatch, with int and boolean arguments boxed, and skips its own body. The instanceof
     * checks also reject null.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        // With no dispatcher the page name is the fixed "SelectMyAddress". Several tracking calls
        // below use the same string as their page.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "SelectMyAddress" : (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        // The tracking methods below extend this value with a section and position, for example
        // "a211289.11695616.MyAddressInScope.1_addressitem".
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "a211289.11695616" : (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
    }

    @Override
    public String getPageName2() {
        IpChange ipChange = $ipChange;
        // This page name is not fixed. It is read from the presenter on every call.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.presenter.getPageName2() : (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }

    @Override
    public String getToolbarTitle() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? getString(R.string.hippo_addr_select_addr) : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public void showAddressList(boolean loadFailed, String selectedId, boolean keepViewsWhenEmpty, KQueryAllAddress kQueryAllAddress) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9b3b1630", new Object[]{this, new Boolean(loadFailed), selectedId, new Boolean(keepViewsWhenEmpty), kQueryAllAddress});
        } else if (loadFailed && (this.adapter == null || this.adapter.getItemCount() == 0)) {
            this.showStatus(12);
        } else {
            List<KAddressModel> inScopeAddressList = kQueryAllAddress != null ? kQueryAllAddress.getInScopeAddressList() : null;
            List<KAddressModel> outScopeAddressList = kQueryAllAddress != null ? kQueryAllAddress.getOutScopeAddressList() : null;
            List<KAddressModel> disableAddressList = kQueryAllAddress != null ? kQueryAllAddress.getDisableAddressList() : null;
            // With keepViewsWhenEmpty set, an empty or null result returns before any view change, and even before
            // hideLoading, so the rows already shown stay on screen.
            if (keepViewsWhenEmpty && (kQueryAllAddress == null || (CollectionUtils.isEmpty(inScopeAddressList) && CollectionUtils.isEmpty(outScopeAddressList) && CollectionUtils.isEmpty(disableAddressList)))) {
                return;
            }
            // This check is reached with keepViewsWhenEmpty false, or with a non-empty result. A
            // null result, or group sizes 0 + 0 + 0 = 0, switches to the empty state. The null
            // test runs first, so the list helpers are never reached with a null result.
            if (kQueryAllAddress == null || CollectionUtils.size(inScopeAddressList) + CollectionUtils.size(outScopeAddressList) + CollectionUtils.size(disableAddressList) <= 0) {
                // The add button is shown here unless the presenter asks to hide it. This branch
                // never hides it, so when it is hidden the button keeps its earlier visibility.
                if (!this.presenter.shouldHideAddButton()) {
                    this.addNewButton.setVisibility(View.VISIBLE);
                }
                this.addressContainer.setVisibility(View.VISIBLE);
                this.exceptionLayout.show(HMExceptionLayout.TYPE_NO_ADDRESS);
                // The list is hidden while the no-address layout shows inside addressContainer.
                // The non-empty branch below undoes all four of these settings.
                this.addressList.setVisibility(View.GONE);
            } else {
                // Rows go to the adapter before the views are swapped, so the list has its data by
                // the time it becomes visible.
                renderAddressList(selectedId, inScopeAddressList, outScopeAddressList, disableAddressList);
                // The visibilities are only reset when the empty-state container is showing, so a
                // second non-empty load leaves the views as they are.
                if (this.addressContainer.getVisibility() == View.VISIBLE) {
                    this.addressContainer.setVisibility(View.GONE);
                    this.exceptionLayout.hide();
                    this.addNewButton.setVisibility(View.GONE);
                    this.addressList.setVisibility(View.VISIBLE);
                }
            }
            // hideLoading runs after both the empty and the non-empty branches. It does not run
            // after the failure status or the early return.
            this.hideLoading();
        }
    }

    @Override
    public void onAddressItemClick(int position, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        int status = 0;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null model is ignored: no tracking is sent and the presenter is not called.
            if (kAddressModel != null) {
                if (inScope) {
                    UtTracker.trackClick("Page_Checkout", "AddrComplete_ExsistingAddr", "a211289.9739442.AddrComplete_ExsistingAddr.0", null);
                    // status stays 0 when getStatus() is not a whole number. It is only passed on
                    // to trackChooseAddress.
                    try {
                        status = Integer.parseInt(kAddressModel.getStatus());
                    } catch (NumberFormatException unused) {
                    }
                    // Tracking uses a 1-based position, so position 0 is reported as "1".
                    trackChooseAddress(String.valueOf(position + 1), status, true);
                } else {
                    UtTracker.trackClick("Page_Checkout", "AddrComplete_nonExsistingAddr", "a211289.9739442.AddrComplete_nonExsistingAddr.0", null);
                    try {
                        status = Integer.parseInt(kAddressModel.getStatus());
                    } catch (NumberFormatException unused2) {
                    }
                    trackChooseAddress(String.valueOf(position + 1), status, false);
                }
                // Selection is passed to the presenter only after both click events have been
                // sent.
                this.presenter.onAddressSelected(position, inScope, kAddressModel);
            }
        } else {
            ipChange.ipc$dispatch("224a72b", new Object[]{this, new Integer(position), new Boolean(inScope), kAddressModel});
        }
    }

    @Override
    public void onEditAddressClick(int position, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        int trackedStatus = 0;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                trackedStatus = Integer.parseInt(kAddressModel.getStatus());
            } catch (NumberFormatException unused) {
            }
            // The edit click is recorded twice: once by trackEditAddress under the page
            // "ChooseMyAddr", and once by EventTracker.
            trackEditAddress(String.valueOf(position + 1), trackedStatus, inScope);
            EventTracker.track("Edit_Address", "SelectMyAddress");
            int status = 0;
            try {
                status = Integer.parseInt(kAddressModel.getStatus());
            } catch (NumberFormatException unused2) {
            }
            // Only status 2 at a real position (position >= 0) also sends the update-address click
            // through trackUpdateAddressClick. A status that does not parse counts as 0 and skips it.
            if (status == 2 && position >= 0) {
                trackUpdateAddressClick(String.valueOf(position + 1), inScope, kAddressModel);
            }
            // Editing starts only after all tracking, including the conditional update-address
            // click.
            this.presenter.editAddress(kAddressModel);
            return;
        }
        ipChange.ipc$dispatch("903c752d", new Object[]{this, new Integer(position), new Boolean(inScope), kAddressModel});
    }

    @Override
    public void trackUpdateAddressClick(String positionText, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            // shopid is fetched from LocationManager2 on every call, so each event carries
            // whatever it reports at that moment.
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            if (inScope) {
                // The section and position go into the spm. For example, "2" in scope gives
                // "a211289.11695616.MyAddressInScope.2_UpdateAddress".
                UtTracker.trackClick("SelectMyAddress", "ChooseMyAddr_UpdateAddress", "a211289.11695616.MyAddressInScope." + positionText + "_UpdateAddress", trackParams);
            } else {
                UtTracker.trackClick("SelectMyAddress", "ChooseMyAddr_UpdateAddress", "a211289.11695616.MyAddressOutScope." + positionText + "_UpdateAddress", trackParams);
            }
            // Each update-address click also raises the mySite upgrade event, sent as a click.
            trackUpgradeSite(true);
            return;
        }
        ipChange.ipc$dispatch("4a64cb34", new Object[]{this, positionText, new Boolean(inScope), kAddressModel});
    }

    @Override
    public void trackUpdateConfirm(String outcome) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            // outcome is appended unchanged as the last spm segment. For example, "ok" gives
            // "a211289.11695616.UpdateConfirm.ok".
            UtTracker.trackClick("SelectMyAddress", "ChooseMyAddr_UpdateConfirm", "a211289.11695616.UpdateConfirm." + outcome, trackParams);
            return;
        }
        ipChange.ipc$dispatch("f3a64c32", new Object[]{this, outcome});
    }

    /**
     * Builds one flat list of rows in this order: in-scope rows, an optional header with the
     * out-scope rows, then a fixed header text row with the disabled rows.
     */
    private void renderAddressList(String selectedId, List<KAddressModel> inScopeList, List<KAddressModel> outScopeList, List<KAddressModel> disabledList) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // With no adapter nothing is built, yet showAddressList still swaps the views
            // afterwards.
            if (this.adapter != null) {
                ArrayList rows = new ArrayList();
                if (CollectionUtils.isNotEmpty(inScopeList)) {
                    rows.addAll(inScopeList);
                }
                if (CollectionUtils.isNotEmpty(outScopeList)) {
                    // The header is a TextAddressModel placed among KAddressModel rows, which is
                    // why rows is a raw ArrayList. When the presenter hides it, out-scope rows
                    // follow the in-scope rows directly.
                    if (!this.presenter.shouldHideOutScopeHeader()) {
                        rows.add(new TextAddressModel(getString(R.string.hm_address_not_support)));
                    }
                    rows.addAll(outScopeList);
                }
                // disabledStart is taken before the disabled section is appended, so it counts
                // in-scope rows, the out-scope header and out-scope rows. With 3 in-scope, 2
                // out-scope and the header shown, it is 6, and the adapter gets 3 and 6. Moving
                // this line below the disabled block would change the boundary the adapter
                // receives.
                int disabledStart = CollectionUtils.size(rows);
                // The set holds the ids of disabled models. A model with a null id is left out of
                // the set, but its row is still added.
                HashSet disabledIds = new HashSet();
                if (CollectionUtils.isNotEmpty(disabledList)) {
                    // This header is added only when there are disabled rows, and it always lands
                    // at index disabledStart.
                    rows.add(new TextAddressModel("以下地址不支持配送"));
                    for (KAddressModel kAddressModel : disabledList) {
                        if (kAddressModel.getAddreid() != null) {
                            disabledIds.add(kAddressModel.getAddreid());
                        }
                    }
                    rows.addAll(disabledList);
                }
                // The ids are set before the rows are handed over. An empty set is passed when
                // there are no disabled rows.
                this.adapter.setDisabledIds(disabledIds);
                // The third argument, the in-scope count, equals the index of the first row after
                // the in-scope section. With 3 in-scope rows it is 3.
                this.adapter.setAddressesWithSelection(selectedId, rows, CollectionUtils.size(inScopeList), disabledStart);
            }
        } else {
            ipChange.ipc$dispatch("7440105", new Object[]{this, selectedId, inScopeList, outScopeList, disabledList});
        }
    }

    @Override
    public void trackOutScopeConfirmEvent() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            // Sent at once as a custom event with value 0. trackOutScopeConfirmClick sends a click
            // with an index in its spm instead.
            UtTracker.trackCustom("SelectMyAddress", "ChooseMyAddr_ConfirmChooseOutScope", 0L, trackParams);
            return;
        }
        ipChange.ipc$dispatch("5889b6a", new Object[]{this});
    }

    @Override
    public void trackOutScopeConfirmClick(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            // index is appended as given, without the +1 applied to positions elsewhere. For
            // example, 0 gives ".ConfirmChooseOutScope.0".
            UtTracker.trackClick("SelectMyAddress", "ChooseMyAddr_ConfirmChooseOutScope", "a211289.11695616.ConfirmChooseOutScope." + index, trackParams);
            return;
        }
        ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(index)});
    }

    @Override
    public void trackUpdateButtonExposure(View view, int position, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The exposure binding uses the same 1-based position as the click events, so position = 0
            // becomes "1".
            String positionText = String.valueOf(position + 1);
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            if (inScope) {
                // Binds the exposure to the view instead of sending it now. It reuses the event
                // name and spm of trackUpdateAddressClick, so exposures and clicks on the same
                // button line up.
                UtTracker.bindExposure(view, "ChooseMyAddr_UpdateAddress", "a211289.11695616.MyAddressInScope." + positionText + "_UpdateAddress", trackParams);
                return;
            }
            UtTracker.bindExposure(view, "ChooseMyAddr_UpdateAddress", "a211289.11695616.MyAddressOutScope." + positionText + "_UpdateAddress", trackParams);
            return;
        }
        ipChange.ipc$dispatch("6391bd2d", new Object[]{this, view, new Integer(position), new Boolean(inScope), kAddressModel});
    }

    @Override
    public void trackAddressItemExposure(String positionText, View view, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // positionText is used as the caller gives it, with no +1. The event name and spm
            // match trackChooseAddress for the same row.
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            if (inScope) {
                UtTracker.bindExposure(view, "ChooseMyAddr_Choose", "a211289.11695616.MyAddressInScope." + positionText + "_addressitem", trackParams);
                return;
            }
            UtTracker.bindExposure(view, "ChooseMyAddr_Choose", "a211289.11695616.MyAddressOutScope." + positionText + "_addressitem", trackParams);
            return;
        }
        ipChange.ipc$dispatch("fb294546", new Object[]{this, positionText, view, new Boolean(inScope), kAddressModel});
    }

    /**
     * asClick true sends a click with a fixed spm, and false sends a custom event with value 0.
     * Both carry the same spm-url parameter.
     */
    private void trackUpgradeSite(boolean asClick) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            trackParams.put("spm-url", "a211289.11198373.mySite_upgradeSite.mySite_upgradeSite");
            if (asClick) {
                UtTracker.trackClick("mySite", "mySite_upgradeSite", "a211289.11198373.mySite_upgradeSite.mySite_upgradeSite", trackParams);
            } else {
                UtTracker.trackCustom("mySite", "mySite_upgradeSite", 0L, trackParams);
            }
        } else {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(asClick)});
        }
    }

    /**
     * status is accepted but the event depends only on positionText and inScope.
     */
    private void trackChooseAddress(String positionText, int status, boolean inScope) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            // Only the spm section differs between the two branches: MyAddressOutScope or
            // MyAddressInScope.
            if (!inScope) {
                UtTracker.trackClick("SelectMyAddress", "ChooseMyAddr_Choose", "a211289.11695616.MyAddressOutScope." + positionText + "_addressitem", trackParams);
                return;
            }
            UtTracker.trackClick("SelectMyAddress", "ChooseMyAddr_Choose", "a211289.11695616.MyAddressInScope." + positionText + "_addressitem", trackParams);
            return;
        }
        ipChange.ipc$dispatch("a352a7e3", new Object[]{this, positionText, new Integer(status), new Boolean(inScope)});
    }

    /**
     * Like trackChooseAddress, status is accepted but not used. Edit events go to the page
     * "ChooseMyAddr" rather than "SelectMyAddress".
     */
    private void trackEditAddress(String positionText, int status, boolean inScope) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            if (!inScope) {
                UtTracker.trackClick("ChooseMyAddr", "Edit", "a211289.11695616.MyAddressOutScope." + positionText + "_EditAddr", trackParams);
                return;
            }
            UtTracker.trackClick("ChooseMyAddr", "Edit", "a211289.11695616.MyAddressInScope." + positionText + "_EditAddr", trackParams);
            return;
        }
        ipChange.ipc$dispatch("2782f4e4", new Object[]{this, positionText, new Integer(status), new Boolean(inScope)});
    }

    /**
     * Always throws InstantReloadException. The message carries str, its hash code and this
     * class's path.
     */
    public static Object ipc$super(OrderAddressSwitchActivity orderAddressSwitchActivity, String str, Object... objArr)
            throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str,
                Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/bussiness/order/OrderAddressSwitchActivity"));
    }
}
