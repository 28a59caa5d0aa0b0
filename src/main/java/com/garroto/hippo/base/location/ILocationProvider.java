package com.garroto.hippo.base.location;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.garroto.hippo.base.IModuleProvider;
import com.garroto.hippo.base.location.model.HomeAddressInfo;
import com.garroto.hippo.base.mtop.model.home.ShopInfo;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;

import hema.location.AddressPermissionCallback;
import hema.location.AddressQueryCallback;
import hema.location.AddressSaveListener;
import hema.location.AddressSwitchCallback;
import hema.location.LocationProviderBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location module contract: current and saved addresses, city and district, nearby and serving
 * shops, and address switching.
 */
public interface ILocationProvider extends IModuleProvider,LocationProviderBase {
    Map<String, Object> getLocationParams();
    String getLocationSource();
    boolean isCitySupported(String cityName);
    void matchUserAddress(String cityCode);
    void requestShopGroup(ShopInfo shopInfo, ShopGroupType shopGroupType, IRemoteBaseListener iRemoteBaseListener);

    void locateByCode(int type ,String code,String oper, AddressQueryCallback callback);
    void syncMainShopId(String mainShopId);
    String getShopIdsByUserAddr();
    String getShopIdsByGeoLoc();
    String getGeoStatus();
    List<AddressModel> getAddressesByType(int type);
    void setAddress(AddressModel address, boolean skipGroupCheck, AddressSaveListener saveListener);
    /**
     * The default ignores the policy and just calls setAddress. NOT_CROSS_SHOP and IN_SERVICE only
     * take effect in implementations that override this method.
     */
    default void setAddressWithPolicy(AddressModel address, boolean skipGroupCheck, ShopSwitchPolicy policy, AddressSaveListener saveListener) {
        // 默认忽略策略，直接调用原有方法（子类可覆写实现策略）
        setAddress(address, skipGroupCheck, saveListener);
    }
    AddressModel findAddressById(String addressId);

    ShopGroupType getShopGroupType();
    List<ShopInfo> getShopsByUserAddr();
    List<ShopInfo> getShopsByGeoLoc();
    String getLocationIdsByGeoLoc();

    boolean isLocationReady();
    boolean isAddressEmpty();
    int getLocationStatus();
    AddressModel  getCurrentAddress();
    AddressModel getLastAddress();
    String getStreetName();
    String getLocationIdsByUserAddr();
    String getPoiId();
    String getAddressText();
    String getLocationText();
    String getShopText();
    HashMap<String, Object> getAddressParams();
    List<AddressModel> getHistoryAddresses(int count);
    EditAddressPresenter getLocationInfo();
    EditAddressPresenter getLocationOrCityInfo();
    void refreshLocation();
    /** Locates when no location is ready yet. */
    default void ensureLocation() {
        if (!isLocationReady()) {
            refreshLocation();
        }
    }
    HomeAddressInfo getHomeAddressInfo();
    void saveAddress(AddressModel addressModel);
    void switchAddress(AddressModel addressModel,AddressSwitchCallback callback);
    void refreshDefaultLocation();
    void ensureAddress(AddressPermissionCallback callback);
    String getShopIds();
    void startLocation();
    boolean isLocationEnabled();


    /** The geo code of the located position. */
    default String getGeoCode() {
        return hema.location.LocationManager2.INSTANCE.getGeoCode();
    }

    /** The id of the current address. */
    default String getAddrId() {
        return hema.location.LocationManager2.INSTANCE.getAddrId();
    }

    /** The city code of the located position (not of the chosen address). */
    default String getGeoCityCode() {
        return hema.location.LocationManager2.INSTANCE.getCityInfo().getCityCode();
    }

    /** The located position; null before a fix. */
    default GeoLocation getCurrentLocation() {
        com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation location = hema.location.LocationManager2.INSTANCE.getLocation();
        if (location == null) {
            return null;
        }
        GeoLocation geoLocation = new GeoLocation(location.getLatitude(), location.getLongitude());
        geoLocation.cityName = location.getCity();
        return geoLocation;
    }

    /** The current address with the shops and locations serving it. */
    default com.garroto.hippo.base.mtop.model.location.AddressModel getServiceableInfo() {
        return getCurrentAddress();
    }

    /** The address a gift order is sent to; none unless the gift page chose one. */
    default com.garroto.hippo.base.mtop.model.location.AddressModel getFriendAddress() {
        return null;
    }

    /** What the user last answered to a city-change reminder; none yet. */
    default String getLastReminderAction() {
        return null;
    }

    /** Asks the address's remark again (after it was edited elsewhere): the location is refreshed. */
    default void refreshAddressRemark(String addressId) {
        refreshLocation();
    }
}
