/*
 * Shows the user's saved addresses on top of the shared address-list activity and reports taps and
 * views on that page to the tracking service. A tap on a row opens the update dialog. The dialog's
 * callbacks send tracking events and hand the tapped row's model to the presenter. A long press
 * goes straight to the presenter's delete confirmation. showAddressList turns a query result into
 * either the empty-address screen or a list of active rows followed by disabled rows, with the
 * disabled ids passed to the adapter. Every method first checks the static $ipChange hook, and
 * when one is set it forwards its arguments there instead of running its own body.
 */
package com.garroto.hippo.location.bussiness.mine;

import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress;
import com.garroto.hippo.location.bussiness.order.AbstractOrderAddressActivity;
import com.garroto.hippo.location.util.AddressUpdateDialog;
import hema.location.EventTracker;

import hema.location.AddressPageContracts;
import hema.location.CollectionUtils;
import hema.location.LocationManager2;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Supplies the page name, the spm prefix and the toolbar title that the base activity asks for. It
 * also replaces the base's row actions and tracking hooks with this page's versions.
 */
public class MyAddressActivity extends AbstractOrderAddressActivity {
    /**
     * While this field is null or not an IpChange, each method runs its own body. Once it holds
     * one, calls go to ipc$dispatch with a per-method key and the boxed arguments.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Lets the anonymous dialog callback read the inherited presenter field through the same hook
     * check as every other method. It returns the same field as getPresenterForConfirm.
     */
    public static AddressPageContracts.PageActivityHooks getPresenterForResult(MyAddressActivity myAddressActivity) {
        final IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? myAddressActivity.presenter : (AddressPageContracts.PageActivityHooks) ipChange.ipc$dispatch("323c4123", new Object[]{myAddressActivity});
    }

    /**
     * Lets the dialog callback reach the private trackChoose. The position must already be 1-based.
     */
    public static void doTrackChoose(MyAddressActivity myAddressActivity, int position, int status) {
        final IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            myAddressActivity.trackChoose(position, status);
        } else {
            ipChange.ipc$dispatch("fc2181a5", new Object[]{myAddressActivity, new Integer(position), new Integer(status)});
        }
    }

    public static AddressPageContracts.PageActivityHooks getPresenterForConfirm(MyAddressActivity myAddressActivity) {
        final IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? myAddressActivity.presenter : (AddressPageContracts.PageActivityHooks) ipChange.ipc$dispatch("74536e82", new Object[]{myAddressActivity});
    }

    /**
     * Opens the update dialog for the item at adapter position. The callback records the outcome
     * and passes kAddressModel back to the presenter.
     */
    @Override
    public void onAddressItemClick(final int position, final boolean inScope, final KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The callback works on the position, inScope and kAddressModel captured when the row
            // was tapped, not on whatever the adapter holds when the dialog answers.
            AddressUpdateDialog.showUpdateAddressDialog(this, kAddressModel, new AddressUpdateDialog.AddressUpdateCallback() {
                public static transient volatile IpChange $ipChange;

                @Override // com.garroto.hippo.location.util.AddressUpdateDialog.AddressUpdateCallback
                public void onConfirm() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // Confirm sends the generic Edit_Address event under this page's name and
                        // the "1" outcome before the model is handed to the presenter, so both
                        // events go out before the presenter call starts.
                        EventTracker.trackEvent("Edit_Address", MyAddressActivity.this.getPageName());
                        MyAddressActivity.this.trackUpdateConfirm("1");
                        MyAddressActivity.getPresenterForConfirm(MyAddressActivity.this).onAddressChanged(kAddressModel);
                        return;
                    }
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                }

                @Override // com.garroto.hippo.location.util.AddressUpdateDialog.AddressUpdateCallback
                public void onCancel() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // Cancel only records the "0" outcome; the presenter is not told, so the
                        // address stays as it was.
                        MyAddressActivity.this.trackUpdateConfirm("0");
                    } else {
                        ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                    }
                }

                @Override // com.garroto.hippo.location.util.AddressUpdateDialog.AddressUpdateCallback
                public void onResult(boolean confirmed) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // status starts at 0 and stays 0 when getStatus() is null or not a whole
                        // number, because Integer.parseInt throws NumberFormatException in both
                        // cases and the catch swallows it.
                        int status = 0;
                        if (confirmed) {
                            MyAddressActivity.getPresenterForResult(MyAddressActivity.this).onAddressChanged(kAddressModel);
                            try {
                                status = Integer.parseInt(kAddressModel.getStatus());
                            } catch (NumberFormatException unused) {
                            }
                            // The adapter position is 0-based, so it is shifted before reporting.
                            // Position 2 with status "2" sends spm "MyAddress.3_addressitem" and
                            // status "2".
                            MyAddressActivity.doTrackChoose(MyAddressActivity.this, position + 1, status);
                            return;
                        }
                        // When not confirmed, a negative position sends no update-click event.
                        // Position 0 is reported as "1".
                        if (position >= 0) {
                            MyAddressActivity.this.trackUpdateAddressClick(String.valueOf(position + 1), inScope, kAddressModel);
                        }
                    } else {
                        ipChange2.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(confirmed)});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("224a72b", new Object[]{this, new Integer(position), new Boolean(inScope), kAddressModel});
        }
    }

    @Override // com.garroto.hippo.location.bussiness.order.AbstractOrderAddressActivity
    public void onAddressItemLongClick(int position, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Unlike the base version, this override sends no Delete_Address event before asking
            // the presenter to confirm the delete.
            this.presenter.confirmDeleteAddress(position, inScope, kAddressModel);
        } else {
            ipChange.ipc$dispatch("c9308e2c", new Object[]{this, new Integer(position), new Boolean(inScope), kAddressModel});
        }
    }

    /**
     * Reports a choose click. With position = 3 the spm ends in "MyAddress.3_addressitem". The status
     * value is sent as a string, e.g. "2".
     */
    private void trackChoose(int position, int status) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            // shopid is read at send time, so it reflects the user's address state when the click
            // is reported, not when the row was drawn.
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            trackParams.put("status", "" + status);
            UtTracker.trackClick("MyAddressBook", "MyAddrBook_Choose", "a211289.11198373.MyAddress." + position + "_addressitem", trackParams);
            return;
        }
        ipChange.ipc$dispatch("5c1152c8", new Object[]{this, new Integer(position), new Integer(status)});
    }

    @Override // com.garroto.hippo.location.bussiness.order.AbstractOrderAddressActivity
    public String getToolbarTitle() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The title comes from string resources, so it follows the app's current locale.
            return getString(R.string.hm_address_my_addresses);
        }
        return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public void showAddressList(boolean loadFailed, String selectedId, boolean keepViewsWhenEmpty, KQueryAllAddress kQueryAllAddress) {
        List<KAddressModel> addresses;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Without an adapter, or with an adapter that has no rows, loadFailed routes to showStatus(12).
            // That value matches neither branch in showStatus, so the container is shown and the
            // list hidden, but the exception layout keeps its current state.
            if (loadFailed && (this.adapter == null || this.adapter.getItemCount() == 0)) {
                showStatus(12);
                return;
            }
            // When kQueryAllAddress is null, both lists stay null; the checks below also test the
            // query result itself for null.
            List<KAddressModel> disabledAddresses = null;
            if (kQueryAllAddress != null) {
                addresses = kQueryAllAddress.getAddressList();
            } else {
                addresses = null;
            }
            if (kQueryAllAddress != null) {
                disabledAddresses = kQueryAllAddress.getDisableAddressList();
            }
            boolean hasAddresses = CollectionUtils.isNotEmpty(addresses);
            boolean hasDisabledAddresses = CollectionUtils.isNotEmpty(disabledAddresses);
            // When keepViewsWhenEmpty is set and there is nothing to show, the current views are left exactly as
            // they are.
            if (keepViewsWhenEmpty && (kQueryAllAddress == null || (!hasAddresses && !hasDisabledAddresses))) {
                return;
            }
            // This is reached with nothing to show and keepViewsWhenEmpty false, for example a
            // result whose active and disabled lists are both empty. The empty-address layout and
            // the add button then replace the list.
            if (kQueryAllAddress == null || (!hasAddresses && !hasDisabledAddresses)) {
                this.addressContainer.setVisibility(View.VISIBLE);
                this.exceptionLayout.show(HMExceptionLayout.TYPE_NO_ADDRESS);
                this.addressList.setVisibility(View.GONE);
                this.addNewButton.setVisibility(View.VISIBLE);
                return;
            }
            // Rows hold the active addresses first, then the disabled ones, each in their original
            // order. Only non-null ids enter disabledIds, so a disabled row with a null id is
            // listed but not marked. Example: 2 active rows and 1 disabled row with id "a" give 3
            // rows and the set {"a"}.
            HashSet<String> disabledIds = new HashSet<>();
            List<KAddressModel> rows = new ArrayList<>();
            if (hasAddresses) {
                rows.addAll(addresses);
            }
            if (hasDisabledAddresses) {
                Iterator<KAddressModel> it = disabledAddresses.iterator();
                while (it.hasNext()) {
                    KAddressModel next = it.next();
                    if (next.getAddreid() != null) {
                        disabledIds.add(next.getAddreid());
                    }
                }
                rows.addAll(disabledAddresses);
            }
            // The adapter is assigned in the base initViews. The views below are switched whether
            // or not it exists.
            if (this.adapter != null) {
                this.adapter.setDisabledIds(disabledIds);
                this.adapter.setAddresses(rows, CollectionUtils.size(rows), CollectionUtils.size(rows));
            }
            // Switches to the list and hides the container, its exception layout and the add
            // button. This undoes both the empty screen above and the base showStatus screen.
            this.addressList.setVisibility(View.VISIBLE);
            this.addressContainer.setVisibility(View.GONE);
            this.exceptionLayout.hide();
            this.addNewButton.setVisibility(View.GONE);
            return;
        }
        ipChange.ipc$dispatch("9b3b1630", new Object[]{this, new Boolean(loadFailed), selectedId, new Boolean(keepViewsWhenEmpty), kQueryAllAddress});
    }

    /**
     * Reports the dialog outcome. outcome is "1" for confirm and "0" for cancel, and it is appended to
     * the UpdateAddressConfirm spm.
     */
    @Override
    public void trackUpdateConfirm(String outcome) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            UtTracker.trackClick("MyAddressBook", "MyAddrBook_UpdateConfirm", "a211289.11198373.UpdateAddressConfirm." + outcome, trackParams);
            return;
        }
        ipChange.ipc$dispatch("f3a64c32", new Object[]{this, outcome});
    }

    /**
     * positionText is the 1-based position already formatted by the caller.
     */
    @Override
    public void trackUpdateAddressClick(String positionText, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            // Only shopid goes into the params. The spm takes positionText as given, so "4"
            // becomes "MyAddress.4_updateAddr".
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            UtTracker.trackClick("MyAddressBook", "MyAddrBook_Update", "a211289.11198373.MyAddress." + positionText + "_updateAddr", trackParams);
            return;
        }
        ipChange.ipc$dispatch("4a64cb34", new Object[]{this, positionText, new Boolean(inScope), kAddressModel});
    }

    @Override
    public void trackUpdateButtonExposure(View view, int position, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            // position is 0-based here and made 1-based for the spm. Position 0 gives
            // "MyAddress.1_updateAddr", the same spm that the update click for that row produces.
            UtTracker.trackView(view, "MyAddrBook_Update", "a211289.11198373.MyAddress." + (position + 1) + "_updateAddr", trackParams);
            return;
        }
        ipChange.ipc$dispatch("6391bd2d", new Object[]{this, view, new Integer(position), new Boolean(inScope), kAddressModel});
    }

    @Override
    public void trackOutScopeConfirmClick(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(index)});
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // This name is used by the dialog's Edit_Address event and, through getPageId and the
            // event calls, by the base class.
            return "MyAddressBook";
        }
        return (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The same prefix starts every spm string built in this class.
            return "a211289.11198373";
        }
        return (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
    }

    @Override // com.garroto.hippo.location.bussiness.order.AbstractOrderAddressActivity
    public String getPageName2() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Returns an empty string where the base class returns null.
            return "";
        }
        return (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }

    @Override
    public void trackOutScopeConfirmEvent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        }
    }

    @Override
    public void trackAddressItemExposure(String positionText, View view, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap trackParams = new HashMap();
            trackParams.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
            // The status is added by string concatenation, so a null status is sent as "null"
            // rather than the 0 fallback that trackChoose uses.
            trackParams.put("status", "" + kAddressModel.getStatus());
            // positionText is used as given, so the caller decides whether it is 1-based.
            UtTracker.trackView(view, "MyAddrBook_Choose", "a211289.11198373.MyAddress." + positionText + "_addressitem", trackParams);
            return;
        }
        ipChange.ipc$dispatch("fb294546", new Object[]{this, positionText, view, new Boolean(inScope), kAddressModel});
    }

    // No super calls are patchable in this class, so every lookup fails.
    public static Object ipc$super(MyAddressActivity myAddressActivity, String str, Object... objArr) throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/bussiness/mine/MyAddressActivity"));
    }
}
