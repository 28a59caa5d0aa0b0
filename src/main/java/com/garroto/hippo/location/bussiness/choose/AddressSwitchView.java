/*
 * Implemented by the host activity of the address switch page. Its tabs reach it through
 * SwitchAddressBaseFragment.getSwitchView and hand it the address, POI, relocation and map choices
 * made in them.
 */
package com.garroto.hippo.location.bussiness.choose;

import android.view.View;

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;

import java.util.List;

/** The address switch page as its view managers and its address list see it. */
public interface AddressSwitchView {

    View getRootView();

    boolean shallChooseAddressTypeWhenMultiServices(KShopDecideEntity decideEntity, List<KShopGroupEntity> shopGroups);

    void requestSearchViewFocus();

    void switchAddress(KAddressModel item);

    void switchAddressWithShopGroupType(KAddressModel item, String shopGroupType);

    void switchByPoi(KPoi poi);

    void searchNearbyPOI();

    void relocation();

    /**
     * SwitchMyAddressFragment passes a null cityCode when no geo code is known.
     */
    void launchMapView(int mapViewStyle, String cityCode);

    void showAddAddressEntrance();

    void destroyView();
}
