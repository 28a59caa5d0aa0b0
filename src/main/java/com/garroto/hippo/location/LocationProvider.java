/*
 * Implements ILocationProvider by adapting the shared location state in LocationManager2.INSTANCE,
 * and a few helpers, to the app's own model types, converting each Kotlin-side K* model through
 * AddressSerializer. Most getters are one-line reads or conversions. The longest path is the
 * address save: setAddress or setAddressWithPolicy validates the address, waits for a login when
 * the address is new, then saves or updates it through LocationRequestHelper. The outcome returns
 * through a ShopSwitchCallback that maps the K* result back to ShopSwitchResult. State such as the
 * last-used address lives in HMCache under the "hema_location" namespace, and initConfig links
 * config changes to refreshDefaultLocation.
 */
package com.garroto.hippo.location;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.runtimepermission.HMPermissionScene;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.garroto.hippo.base.location.EditAddressPresenter;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.location.ShopSwitchPolicy;
import com.garroto.hippo.base.location.ShopSwitchResult;
import com.garroto.hippo.base.location.model.HomeAddressInfo;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.base.mtop.model.home.ShopInfo;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.cache.HMCache;
import com.garroto.hippo.hema_location_kmp.model.KShopSwitchPolicy;
import com.garroto.hippo.hema_location_kmp.model.KShopSwitchResult;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress;
import com.garroto.hippo.hema_location_kmp.model.city.KCityInfo;
import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.location.jsbridge.ActivityResultHelper;
import com.garroto.hippo.location.ui.pop.LocationPopManager;
import com.garroto.hippo.location.util.AddressSerializer;
import com.garroto.hippo.map.a.engine.AMap2DEngine;
import com.garroto.hippo.map.engine.MapEngineRegistry;

import hema.location.AddressListCallback;
import hema.location.AddressPermissionCallback;
import hema.location.AddressQueryCallback;
import hema.location.AddressSaveListener;
import hema.location.AddressSwitchCallback;
import hema.location.AddressValidator;
import hema.location.AppContextHolder;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter;
import hema.location.GeoLocationManager;
import hema.location.LocationAvailabilityChecker;
import hema.location.HomeAddressBuilder;
import hema.location.LocationManager2;
import hema.location.LocationRequestHelper;
import hema.location.ReminderState;
import hema.location.ShopInfoTracker;
import hema.location.ShopSwitchCallback;
import hema.location.SwitchResult;
import hema.location.UserAddressCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class LocationProvider implements ILocationProvider {

    /**
     * Static entry to the private mapSwitchResult, used by the ShopSwitchCallback built in
     * setAddressWithPolicy.
     */
    public static ShopSwitchResult toShopSwitchResult(KShopSwitchResult kResult) {
        return mapSwitchResult(kResult);
    }

    /**
     * Static entry to switchShopWithPolicy, called from the login listener in setAddressWithPolicy
     * with the provider passed in explicitly as self.
     */
    public static void invokeSwitchShop(LocationProvider self, AddressModel address, boolean isNotify, ShopSwitchPolicy policy, ShopSwitchCallback callback) {
        self.switchShopWithPolicy(address, isNotify, policy, callback);
    }

    /**
     * Static entry to notifyFailure, used by the ShopSwitchCallback's onFailure so that a null
     * listener is ignored in the same way as on the validation path.
     */
    public static void notifyFailureDelegate(AddressSaveListener callback, String errorCode, String errorMessage) {
        notifyFailure(callback, errorCode, errorMessage);
    }

    @Override
    public void refreshLocation() {
        // Auto-discovery of map engines is enabled for the engine package before AMap2DEngine is
        // registered through init.
        MapEngineRegistry.enableAutoDiscovery(AppContextHolder.getContext(), "com.garroto.hippo.map.a.engine");
        MapEngineRegistry.init(new AMap2DEngine());
    }

    @Override
    public void initConfig() {
        // Any change in the "hema_location" config namespace triggers refreshDefaultLocation, whatever keys
        // changed.
        ConfigCenter.addListener("hema_location", new ConfigCenter.ConfigListener() {
            @Override
            public void onConfigChanged(@NonNull String s, @NonNull Map<String, String> map) {
                LocationProvider.this.refreshDefaultLocation();
            }
        });
    }

    @Override
    public String getPoiId() {
        return LocationManager2.INSTANCE.getAddrId();
    }

    @Override
    public List<AddressModel> getAddressesByType(int deliveryType) {
        // Converts every address held in UserAddressCache into AddressModel.
        return AddressSerializer.toAddressModels(UserAddressCache.Companion.getInstance().getAllAddresses());
    }

    @Override
    public AddressModel findAddressById(String id) {
        // Any Throwable from the lookup or the conversion, and an unknown id, both give null.
        try {
            KAddressModel kModel = LocationManager2.INSTANCE.getAddressById(id);
            if (kModel == null) return null;
            return AddressSerializer.toAddressModel(kModel);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public int getLocationStatus() {
        // Checks three shop lists in turn: primary shops, then shops by geo location, then shops
        // by user address. The first shop found in any list whose locationBizType is "6" returns 1
        // at once. If all three lists are empty the result is 0; otherwise it is 2. Example:
        // primary is empty, geo has one shop with type "2" and user address is empty, so the
        // result is 2.
        List<ShopInfo> primary = this.getPrimaryShops();
        if (CollectionUtils.isNotEmpty(primary)) {
            for (ShopInfo s : primary) {
                if (!TextUtils.isEmpty(s.locationBizType) && "6".equals(s.locationBizType)) {
                    return 1;
                }
            }
        }
        List<ShopInfo> service = this.getShopsByGeoLoc();
        if (CollectionUtils.isNotEmpty(service)) {
            for (ShopInfo s : service) {
                if (!TextUtils.isEmpty(s.locationBizType) && "6".equals(s.locationBizType)) {
                    return 1;
                }
            }
        }
        List<ShopInfo> nearby = this.getShopsByUserAddr();
        if (CollectionUtils.isNotEmpty(nearby)) {
            for (ShopInfo s : nearby) {
                if (!TextUtils.isEmpty(s.locationBizType) && "6".equals(s.locationBizType)) {
                    return 1;
                }
            }
        }
        // Reached only when no shop in any list has type "6", so 0 means there are no shops at all
        // and 2 means there are shops but none of that type.
        return CollectionUtils.isEmpty(primary) && CollectionUtils.isEmpty(service) && CollectionUtils.isEmpty(nearby) ? 0 : 2;
    }

    @Override
    public HomeAddressInfo getHomeAddressInfo() {
        return HomeAddressBuilder.buildHomeAddress();
    }

    @Override
    public AddressModel getCurrentAddress() {
        return AddressSerializer.toAddressModel(LocationManager2.INSTANCE.getAddressModel());
    }

    @Override
    public String getAddressId() {
        return LocationManager2.INSTANCE.getLocationIdsByUserAddr();
    }

    @Override
    public String getGeoHash() {
        return LocationManager2.INSTANCE.getLbsInfo();
    }

    @Override
    public void refreshDefaultLocation() {
        // The home refresh receiver is registered on every call, even when the refresh below is
        // skipped.
        LocationPopManager.getInstance().registerHomeRefreshReceiver();
        // A refresh already in flight is not started again; isLocationReady reports this same
        // flag, inverted.
        if (LocationManager2.INSTANCE.isRefreshing()) return;
        LocationManager2.INSTANCE.refreshDefault();
    }

    @Override
    public void ensureAddress(AddressPermissionCallback callback) {
        // Runs under the PURCHASE permission scene. Each callback method is wrapped in a Kotlin
        // lambda returning Unit.INSTANCE, and a null callback passes null for both handlers.
        LocationManager2.INSTANCE.ensureAddress(
                HMPermissionScene.PURCHASE.sceneCode,
                false,
                callback != null ? () -> { callback.onGranted(); return Unit.INSTANCE; } : null,
                callback != null ? () -> { callback.onDenied(); return Unit.INSTANCE; } : null);
    }

    @Override
    public void syncMainShopId(String mainShopId) {
        ShopInfoTracker.INSTANCE.syncGlobalMainShopId(mainShopId);
    }

    @Override
    public ShopGroupType getShopGroupType() {
        // An empty value, "1" and any unknown value all map to FRESH_GROUP. Only "2" gives
        // PREMIER_GROUP and "3" gives NB_GROUP.
        String type = LocationManager2.INSTANCE.getShopGroupType();
        if (TextUtils.isEmpty(type)) return ShopGroupType.FRESH_GROUP;
        if ("1".equals(type)) return ShopGroupType.FRESH_GROUP;
        if ("2".equals(type)) return ShopGroupType.PREMIER_GROUP;
        if ("3".equals(type)) return ShopGroupType.NB_GROUP;
        return ShopGroupType.FRESH_GROUP;
    }

    @Override
    public Map<String, Object> getLocationParams() {
        KShopGroupEntity sg = LocationManager2.INSTANCE.getAddressShopGroup();
        // Returns a new HashMap, so callers can change it without touching the shop group's ext. A
        // null group or a null ext gives an empty map.
        if (sg != null && sg.getExt() != null) return new HashMap<>(sg.getExt());
        return new HashMap<>();
    }

    @Override
    public HashMap<String, Object> getExtraParams() {
        // A copy of the manager's ext map, so caller edits do not flow back.
        return new HashMap<>(LocationManager2.INSTANCE.getExt());
    }

    @Override
    public String getShopIdsByUserAddr() {
        return LocationManager2.INSTANCE.getShopIdsByUserAddr();
    }

    @Override
    public String getShopIdsByGeoLoc() {
        return LocationManager2.INSTANCE.getShopIdsByGeoLoc();
    }

    @Override
    public String getGeoStatus() {
        return LocationManager2.INSTANCE.getGeoStatus();
    }

    @Override
    public String getLocationIdsByGeoLoc() {
        return LocationManager2.INSTANCE.getLocationIdsByGeoLoc();
    }

    @Override
    public String getLocationIdsByUserAddr() {
        return LocationManager2.INSTANCE.getLocationIdsByUserAddr();
    }

    @Override
    public List<ShopInfo> getShopsByUserAddr() {
        return AddressSerializer.toShopInfos(LocationManager2.INSTANCE.getShopInfosByUserAddr());
    }

    @Override
    public List<ShopInfo> getShopsByGeoLoc() {
        return AddressSerializer.toShopInfos(LocationManager2.INSTANCE.getShopInfosByGeoLoc());
    }

    public List<ShopInfo> getPrimaryShops() {
        // The primary shop list that getLocationStatus checks first; it is not part of the
        // interface.
        return AddressSerializer.toShopInfos(LocationManager2.INSTANCE.getShopInfoList());
    }

    @Override
    public EditAddressPresenter getLocationInfo() {
        return AddressSerializer.toEditAddressPresenter(LocationManager2.INSTANCE.getLocation());
    }

    @Override
    public EditAddressPresenter getLocationOrCityInfo() {
        // Prefers the full location. When none is set, falls back to a presenter that carries only
        // the city name and code, with null fields replaced by "". When neither exists the result
        // is null.
        KHemaLocation loc = LocationManager2.INSTANCE.getLocation();
        if (loc != null) return AddressSerializer.toEditAddressPresenter(loc);
        // fallback: only cityInfo available
        KCityInfo ci = LocationManager2.INSTANCE.getCityInfo();
        if (ci != null) {
            EditAddressPresenter p = new EditAddressPresenter();
            p.cityName = ci.getCityName() != null ? ci.getCityName() : "";
            p.cityCode = ci.getCityCode() != null ? ci.getCityCode() : "";
            return p;
        }
        return null;
    }

    @Override
    public void requestShopGroup(ShopInfo shopInfo, ShopGroupType groupType, IRemoteBaseListener listener) {
        // The app ShopInfo is converted to its K* form before the request; groupType and listener
        // are passed on unchanged.
        ActivityResultHelper.requestShopGroup(
                AddressSerializer.toKShopInfo(shopInfo), groupType, listener);
    }

    @Override
    public void switchAddress(AddressModel model, AddressSwitchCallback callback) {
        // Both callback adapters drop details: success reports null, and failure passes only msg,
        // with a null code and the flag true. The last lambda always answers false.
        LocationManager2.INSTANCE.switchAddress(AddressSerializer.toKAddressModel(model),
                callback != null ? (decide) -> {
                    callback.onSuccess(null);
                    return Unit.INSTANCE;
                } : null,
                callback != null ? (code, msg) -> {
                    callback.onError(null, msg, true);
                    return Unit.INSTANCE;
                } : null,
                (decide) -> false
        );
    }

    @Override
    public String getStreetName() {
        return LocationManager2.INSTANCE.getGeoCode();
    }

    @Override
    public boolean isLocationReady() {
        return !LocationManager2.INSTANCE.isRefreshing();
    }

    @Override
    public boolean isAddressEmpty() {
        return LocationManager2.INSTANCE.isAddressEmpty();
    }

    @Override
    public boolean isCitySupported(String city) {
        // city is a comma-separated list of codes. Empty entries and "0" are skipped, and a match
        // is a substring test against the current city code, not equality. Example: city "0,3301"
        // with current code "330100" skips "0", finds "3301" inside "330100" and returns true.
        String userInfoKey = LocationManager2.INSTANCE.getCityCode();
        // With no input list or no current city code, nothing can match.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(userInfoKey)) return false;
        String[] cityList = city.split(",");
        for (String s : cityList) {
            if (TextUtils.isEmpty(s) || "0".equals(s)) continue;
            if (userInfoKey.contains(s)) return true;
        }
        return false;
    }

    @Override
    public void locateByCode(int type, String cityCode, String districtCode, AddressQueryCallback callback) {
        // The address list in the response is not passed on. The callback learns only success or
        // failure, with 0 and null in the other slots, plus the error message when the request
        // fails.
        new LocationRequestHelper().requestAllAddress(
                type, cityCode, districtCode, null,
                new AddressListCallback() {
                    @Override
                    public void onAddressList(KQueryAllAddress response) {
                        if (callback != null) {
                            callback.onResult(true, 0, null, null);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onResult(false, 0, null, errorMsg);
                        }
                    }
                });
    }

    @Override
    public List<AddressModel> getHistoryAddresses(int deliveryType) {
        try {
            // Any Throwable during the read or the conversion gives an empty list instead of an
            // exception.
            return AddressSerializer.toAddressModels(
                    LocationManager2.INSTANCE.getAddressList(3, deliveryType));
        } catch (Throwable e) {
            return Collections.emptyList();
        }
    }

    /**
     * 用 {@link AddressValidator} 校验地址, 调用方按 success/errorCode 决定是否继续.
     */
    private SwitchResult decideShop(AddressModel address) {
        // A null address is validated as a blank KAddressModel rather than skipped.
        KAddressModel kAddress = address == null ? new KAddressModel()
                : AddressSerializer.toKAddressModel(address);
        return AddressValidator.INSTANCE.validate(kAddress, null);
    }

    @Override
    public void setAddress(com.garroto.hippo.base.mtop.model.location.AddressModel address,
                           boolean isNotify,
                           AddressSaveListener callback) {
        // Plain setAddress is the policy path with ShopSwitchPolicy.NONE.
        setAddressWithPolicy(address, isNotify, ShopSwitchPolicy.NONE, callback);
    }

    @Override
    public void setAddressWithPolicy(com.garroto.hippo.base.mtop.model.location.AddressModel address,
                                     boolean isNotify,
                                     ShopSwitchPolicy policy,
                                     AddressSaveListener callback) {
        SwitchResult check;
        try {
            // An exception thrown by validation is reported as SYSTEM_ERROR with the exception
            // message, and the save stops there.
            check = decideShop(address);
        } catch (Throwable e) {
            notifyFailure(callback, "SYSTEM_ERROR", e.getMessage());
            return;
        }
        // A failed validation passes its own errorCode and errorMsg to the listener, and no save
        // request is sent.
        if (!check.getSuccess()) {
            notifyFailure(callback, check.getErrorCode(), check.getErrorMsg());
            return;
        }

        // Shared by both branches below. It converts the saved K* model and switch result into app
        // types before calling onSaved; a null listener makes success silent.
        ShopSwitchCallback switchCallback = new ShopSwitchCallback() {
            @Override
            public void onSwitchSuccess(KAddressModel model, KShopSwitchResult result) {
                if (callback != null) {
                    callback.onSaved(AddressSerializer.toAddressModel(model), LocationProvider.toShopSwitchResult(result));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                notifyFailureDelegate(callback, errorCode, errorMsg);
            }
        };

        // An address with addreid 0 is new. Its save waits for a login: at once when signed in,
        // else after the login the user is asked for. Existing addresses switch at once.
        if (address.addreid == 0) {
            HMLogin.requireLogin(new LoginListener2() {
                @Override
                public void onLogin() {
                    // Runs only after a login succeeds, so a new address is never saved while
                    // signed out.
                    invokeSwitchShop(LocationProvider.this, address, isNotify, policy, switchCallback);
                }
            });
        } else {
            switchShopWithPolicy(address, isNotify, policy, switchCallback);
        }
    }

    private void switchShopWithPolicy(com.garroto.hippo.base.mtop.model.location.AddressModel address,
                                      boolean isNotify,
                                      ShopSwitchPolicy policy,
                                      ShopSwitchCallback callback) {
        try {
            KAddressModel kModel = AddressSerializer.toKAddressModel(address);
            LocationRequestHelper helper = new LocationRequestHelper();
            KShopSwitchPolicy kPolicy = toKShopSwitchPolicy(policy);
            // The same addreid test as in setAddressWithPolicy chooses the request: 0 creates an
            // address through saveUserAddress, any other id updates it through updateUserAddress.
            if (address.addreid == 0) {
                helper.saveUserAddress(kModel, isNotify, kPolicy, callback);
            } else {
                helper.updateUserAddress(kModel, isNotify, kPolicy, callback);
            }
        } catch (Throwable e) {
            // A Throwable from conversion or request setup is turned into a SYSTEM_ERROR callback.
            // The callback must be non-null here; setAddressWithPolicy always passes one.
            callback.onFailure("SYSTEM_ERROR", e.getMessage());
        }
    }

    private static KShopSwitchPolicy toKShopSwitchPolicy(ShopSwitchPolicy policy) {
        // A null policy is treated as NONE.
        if (policy == null) return KShopSwitchPolicy.NONE;
        switch (policy) {
            case NOT_CROSS_SHOP: return KShopSwitchPolicy.NOT_CROSS_SHOP;
            case IN_SERVICE:     return KShopSwitchPolicy.IN_SERVICE;
            case NONE:
            default:             return KShopSwitchPolicy.NONE;
        }
    }

    private static ShopSwitchResult mapSwitchResult(KShopSwitchResult kResult) {
        // Null and any unlisted value both map to SKIP_DECIDE_FAILED.
        if (kResult == null) return ShopSwitchResult.SKIP_DECIDE_FAILED;
        switch (kResult) {
            case SWITCHED:              return ShopSwitchResult.SWITCHED;
            case SKIP_CROSS_SHOP:       return ShopSwitchResult.SKIP_CROSS_SHOP;
            case SKIP_OUT_OF_SERVICE:   return ShopSwitchResult.SKIP_OUT_OF_SERVICE;
            case SKIP_BY_POLICY:        return ShopSwitchResult.SKIP_BY_POLICY;
            default:                    return ShopSwitchResult.SKIP_DECIDE_FAILED;
        }
    }

    private static void notifyFailure(AddressSaveListener callback,
                                      String errorCode, String errorMsg) {
        // Failures are dropped without a callback when no listener is given.
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public com.garroto.hippo.base.mtop.model.location.AddressModel getDefaultAddress() {
        // Reads the same namespace and key that saveAddress writes, so it returns the last address
        // saved there, or whatever HMCache gives when nothing is stored.
        return HMCache.getInstance().get("hema_location", "nation_delivery_last_used_address_v3", AddressModel.class);
    }

    @Override
    public void saveAddress(com.garroto.hippo.base.mtop.model.location.AddressModel address) {
        // Stored with a lifetime of 365 days, expressed in milliseconds.
        HMCache.getInstance().put("hema_location", "nation_delivery_last_used_address_v3", address, TimeUnit.DAYS.toMillis(365L));
    }

    @Override
    public void matchUserAddress(String cityCode) {
        // An empty city code does nothing. Any Throwable from matching is swallowed, so the caller
        // gets no signal either way.
        if (TextUtils.isEmpty(cityCode)) return;
        try {
            LocationManager2.INSTANCE.tryMatchUserAddress(cityCode, null);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public String getLocationSource() {
        try {
            KCityInfo cityInfo = LocationManager2.INSTANCE.getCityInfo();
            // The city code of the current city info. Null when there is no city info or the read
            // throws.
            return cityInfo == null ? null : cityInfo.getCityCode();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String getShopIds() {
        // Same value as getShopIdsByUserAddr.
        return LocationManager2.INSTANCE.getShopIdsByUserAddr();
    }

    @Override
    public void startLocation() {
        // The bridges (popups, location-finish broadcast) are set up before the first decision.
        com.garroto.hippo.location.LocationManager2.getInstance();
        // Location is started with the FROM_START source tag once the bridge setup above has run.
        GeoLocationManager.Companion.getInstance().startLocation(GeoLocationManager.FROM_START);
    }

    @Override
    public boolean isLocationEnabled() {
        // Reports whether location can be used, as decided by LocationAvailabilityChecker.
        return LocationAvailabilityChecker.INSTANCE.canUseLocation();
    }

    @Override
    public AddressModel getLastAddress() {
        // The same cached entry as getDefaultAddress.
        return getDefaultAddress();
    }

    @Override
    public String getAddressText() {
        return LocationManager2.INSTANCE.getAddrDetail();
    }

    @Override
    public String getLocationText() {
        KHemaLocation loc = LocationManager2.INSTANCE.getLocation();
        // The POI name of the current location, or null when no location is set.
        return loc == null ? null : loc.getPoiName();
    }

    @Override
    public String getShopText() {
        KShopGroupEntity group = LocationManager2.INSTANCE.getAddressShopGroup();
        // The shop name of the address shop group, or null when there is no group.
        return group == null ? null : group.getShopName();
    }

    @Override
    public HashMap<String, Object> getAddressParams() {
        // Copies the map again, which getLocationParams already copies, to give the HashMap return
        // type.
        return new HashMap<>(getLocationParams());
    }

    @Override
    public String getLocationToken() {
        try {
            // Any Throwable while reading the last action gives null.
            return ReminderState.instance.getLastAction();
        } catch (Throwable e) {
            return null;
        }
    }

}
