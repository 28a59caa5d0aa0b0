package com.garroto.hippo.location.bussiness.choose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter;
import com.garroto.hippo.location.bussiness.choose.view.AddressChooseView;

import hema.location.LocationManager2;

import java.util.List;
import java.util.Set;

/**
 * The "my addresses" tab of the address switch page: the saved addresses, the locate entrance and
 * the places near the device (AddressChooseView). Choices go to the page. Data that arrives before
 * the view exists is kept and shown when it is made.
 */
public class SwitchMyAddressFragment extends SwitchAddressBaseFragment implements AddressChooseView.AddressViewListener {

    private AddressChooseView chooseView;
    private List<KAddressModel> addresses;
    private Set<String> disabledIds;
    private List<KPoi> pois;
    private boolean poisSet;
    private boolean locateEntrance;
    private boolean locating;
    private boolean permissionBubble;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chooseView = new AddressChooseView(inflater.getContext());
        chooseView.setAddressViewListener(this);
        if (addresses != null || !HMLogin.isSessionValid()) {
            showAddresses();
        }
        if (locateEntrance) {
            chooseView.showLocatingItem();
        }
        if (permissionBubble) {
            chooseView.showLocatePermissionBubble();
        }
        if (poisSet) {
            chooseView.setNearbyPois(pois);
        } else if (locating) {
            chooseView.setLocating();
        }
        return chooseView;
    }

    /** The saved addresses, those in disabledIds greyed; signed out, the row asking to sign in instead. */
    public void updateAddresses(List<KAddressModel> list, Set<String> disabledIds) {
        this.addresses = list;
        this.disabledIds = disabledIds;
        if (chooseView != null) {
            showAddresses();
        }
    }

    private void showAddresses() {
        chooseView.setAddressList(addresses, disabledIds);
        if ((addresses == null || addresses.isEmpty()) && !HMLogin.isSessionValid()) {
            ((MyAddressAdapter) chooseView.getAdapter()).showLoading();
        }
    }

    /** The places near the device (the first one is where it is); none when locating failed. */
    public void updatePois(boolean success, List<KPoi> list) {
        this.pois = success ? list : null;
        this.poisSet = true;
        if (chooseView != null) {
            chooseView.setNearbyPois(pois);
        }
    }

    /** While locating the locate row says so. */
    public void applyVisibility(boolean locating) {
        this.locating = locating;
        if (locating) {
            poisSet = false;
            if (chooseView != null) {
                chooseView.setLocating();
            }
        }
    }

    /** Shows the locate row (entrance to locate again). */
    public void refresh() {
        locateEntrance = true;
        if (chooseView != null) {
            chooseView.showLocatingItem();
        }
    }

    /** Without a usable location: offers the permission bubble on the locate row. */
    public void clear() {
        permissionBubble = true;
        if (chooseView != null) {
            chooseView.showLocatePermissionBubble();
        }
    }

    /** Back on the page: rows are bound again (the current address may have changed). */
    public void reset() {
        if (chooseView != null && chooseView.getAdapter() != null) {
            chooseView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void switchAddress(KPoi poi) {
        if (getSwitchView() != null && poi != null) {
            getSwitchView().switchByPoi(poi);
        }
    }

    @Override
    public void switchAddress(KAddressModel address) {
        if (getSwitchView() != null) {
            getSwitchView().switchAddress(address);
        }
    }

    @Override
    public void relocation() {
        if (getSwitchView() != null) {
            getSwitchView().relocation();
        }
    }

    @Override
    public void launchMapView(int mapViewStyle) {
        if (getSwitchView() != null) {
            String geoCode = LocationManager2.INSTANCE.getGeoCode();
            getSwitchView().launchMapView(mapViewStyle, TextUtils.isEmpty(geoCode) ? null : geoCode);
        }
    }

    @Override
    public boolean allowReLocateOnLocateFail() {
        return true;
    }
}
