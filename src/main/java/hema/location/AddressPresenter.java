/*
 * Drives an address-picking page by loading the user's saved addresses, locating the device to
 * offer nearby points of interest, and resolving a delivery shop when an address is chosen, then
 * pushing each outcome to an AddressView. Every asynchronous callback checks the shared destroyed
 * flag first, so once destroy() has run no later result reaches the view. A failed address query
 * falls through to relocate(), which either requests a location or reports the nearby list as
 * unavailable. A granted location then starts the nearby POI search. readIntent() fills backHome
 * and preferTab from the launch intent.
 */
package hema.location;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.runtimepermission.HMPermissionScene;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.LocationManager2;
import com.garroto.hippo.location.util.LocationPermissionHelper;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

import org.jetbrains.annotations.NotNull;

public class AddressPresenter {

    /**
     * Set by readIntent only when the "backHome" extra equals "1"; any other value, or no extra at
     * all, leaves it false.
     */
    private boolean backHome;

    /**
     * Only ever goes from false to true, in destroy(); callbacks that arrive afterwards return
     * early instead of touching the view.
     */
    private boolean destroyed;

    /**
     * Receives every result; it is assigned only in the constructor, so the null checks below
     * guard against a null passed there.
     */
    private AddressView listener;

    /**
     * Copied from the "preferTab" extra by readIntent and may be null when the extra is absent.
     */
    private String preferTab;

    public AddressPresenter(AddressView listener) {
        this.listener = listener;
    }

    /**
     * 重新加载
     */
    public void refresh() {
        // Both refresh and reload end in loadAddresses, so they re-query the saved list and do not
        // start a new location request themselves.
        reload();
    }

    /**
     * 刷新地址列表内容
     */
    public void reload() {
        loadAddresses();
    }

    /**
     * 重新定位，刷新位置附近信息
     */
    public void relocate() {
        if (destroyed || listener == null) {
            return;
        }
        // Locating needs both the system location service and the permission; if either is
        // missing, the locating state is cleared and the nearby list is reported empty without
        // prompting the user.
        if (LocationPermissionHelper.isLocationServiceEnabled() && LocationPermissionHelper.hasLocationPermission()) {
            requestLocation();
        } else {
            listener.refreshLocateStatus(false);
            listener.updateNearByList(false, null);
        }
    }

    /**
     * 真正定位的方法
     */
    public void requestLocation() {
        if (destroyed || listener == null) {
            return;
        }
        // Shows the locating state before the request; each callback branch resets it to false
        // before doing anything else.
        listener.refreshLocateStatus(true);
        // Only onGranted continues to the POI search; onDenied ends with an unavailable nearby
        // list.
        LocationManager2.getInstance().requestLocation(HMPermissionScene.PURCHASE.sceneCode, true, new AddressPermissionCallback() {

            @Override
            public void onGranted() {
                if (destroyed) {
                    return;
                }
                listener.refreshLocateStatus(false);
                listener.updateTipContent();
                loadNearbyPois();
            }

            @Override
            public void onDenied() {
                if (destroyed) {
                    return;
                }
                listener.refreshLocateStatus(false);
                listener.updateTipContent();
                listener.updateNearByList(false, null);
            }
        });
    }

    /**
     * 读取加载地址列表
     */
    public void loadAddresses() {
        if (destroyed) {
            return;
        }
        // The result comes back through exactly one of the two callbacks below, each of which
        // checks destroyed first.
        LocationManager2.getInstance().queryAddress(1,
                hema.location.LocationManager2.INSTANCE.getCityCode(),
                null, true, new AddressQueryCallback2() {
                    @Override
                    public void onAddressesLoaded(
                            MtopResponse response, KQueryAllAddress queryAllAddress) {
                        if(destroyed) {
                            return;
                        }
                        try {
                            List<KAddressModel> addressList = null;
                            List<KAddressModel> disableList = null;
                            // A null result leaves both lists null, so the panel then receives an
                            // empty list and an empty id set.
                            if(queryAllAddress!=null)addressList = queryAllAddress.getAddressList();
                            if(queryAllAddress!=null)disableList = queryAllAddress.getDisableAddressList();
                            List<KAddressModel> available = new ArrayList<KAddressModel>();
                            if (addressList != null) {
                                available.addAll(addressList);
                            }
                            // Disabled addresses are appended after the usable ones and their ids
                            // collected, so the view can mark them within one list; for example,
                            // two usable entries and one disabled entry with id "a" give a
                            // three-item list and the set {"a"}. A disabled entry with a null id
                            // still joins the list but not the set.
                            Set<String> disableIdList = new HashSet<String>();
                            if (disableList != null && !disableList.isEmpty()) {
                                for (KAddressModel entry : disableList) {
                                    if (entry.getAddreid() != null) {
                                        disableIdList.add(entry.getAddreid());
                                    }
                                }
                                available.addAll(disableList);
                            }
                            // Any exception thrown while building or pushing the list is
                            // swallowed, leaving the view as it was.
                            updateAddressPanel(available, disableIdList);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAddressQueryFailed(boolean isCache, int mCode,
                                                     MtopResponse response, Object queryAddressAdapter) {
                        if (destroyed) {
                            return;
                        }
                        // Only an empty page is switched to the empty-list state (both arguments
                        // null), so a failure does not wipe addresses already on screen.
                        if (listener != null && listener.isPageEmpty()) {
                            updateAddressPanel(null, null);
                        }
                        // Relocating after any failure lets the nearby section fill even when
                        // saved addresses could not be loaded.
                        relocate();
                    }
                });
    }

    /**
     * 获取附近的地址
     */
    private void loadNearbyPois() {
        if (destroyed || listener == null) {
            return;
        }
        String cityCode = hema.location.LocationManager2.INSTANCE.getCityCode();
        // Without a city code the search is skipped and the nearby list is reported unavailable.
        if (TextUtils.isEmpty(cityCode)) {
            listener.updateNearByList(false, null);
            return;
        }
        PoiSearchDispatcher.instance.searchPoi(cityCode, 0, 3, false, new PoiListCallback() {
            @Override
            public void onPoiList(List<? extends KPOIInfo> poi) {
                if (destroyed || listener == null) {
                    return;
                }
                if (poi == null || poi.isEmpty()) {
                    listener.updateNearByList(false, null);
                } else {
                    // Each KPOIInfo is copied field by field into a new KPoi because the view
                    // takes KPoi items; the order of the search result is kept.
                    List<KPoi> temp = new ArrayList<>();
                    for (KPOIInfo item : poi) {
                        KPoi mPoi = new KPoi();
                        mPoi.setPoiUid(item.getPoiId());
                        mPoi.setPoiName(item.getName());
                        mPoi.setAddress(item.getAddress());
                        mPoi.setCityName(item.getCityName());
                        mPoi.setDistrict(item.getDistrict());
                        mPoi.setTypeCode(item.getTypeCode());
                        mPoi.setDistance(item.getDistance());
                        mPoi.setLatitude(item.getLatitude());
                        mPoi.setLongitude(item.getLongitude());
                        temp.add(mPoi);
                    }
                    listener.updateNearByList(true, temp);
                }

            }

            @Override
            public void onPoiError(String errorCode, String errorMessage) {
                if (destroyed || listener == null) {
                    return;
                }
                listener.updateNearByList(false, null);
            }
        });
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Only sets the flag; requests already sent still complete, but their callbacks stop at
        // the destroyed check.
        destroyed = true;
    }

    /**
     * 设置地址
     */
    public void switchAddress(final KAddressModel deliveryAddress, final AddressSwitchCallback callback) {
        // Both shop-resolution paths below report through this one callback, so they share the
        // same toast, finish and caller notification. On failure the error message is toasted and
        // passed to callback.onError; on success the view finishes the activity before
        // callback.onSuccess(null) runs.
        final ShopDecideCallback2 shopCallback = new ShopDecideCallback2() {
            @Override
            public void onDecideFailed(String errorCode, String errorMsg) {
                if (destroyed) {
                    return ;
                }
                DialogToast.show(errorMsg);
                if (callback != null) {
                    callback.onError(null, errorMsg, true);
                }
            }

            @Override
            public void onShopDecided(KShopDecideEntity keyshopDecideInfoModel) {
                if (destroyed) {
                    return ;
                }
                listener.finishActivityOnAddressSwitch();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
        // Disguised addresses are resolved by geo code and all others by address; the early return
        // ensures only one of the two requests is sent.
        if (deliveryAddress.isDisguised()) {
            LocationManager2.getInstance().resolveShopByGeoCode(deliveryAddress, new ShopDecideCallback() {
                @Override
                public void onDecideSuccess(@NotNull KShopDecideEntity entityModel) {
                    if (shopCallback != null) {
                        shopCallback.onShopDecided(entityModel);
                    }
                }

                @Override
                public void onFailure(@NotNull String errorCode, @NotNull String errorMsg) {
                    if (shopCallback != null) {
                        shopCallback.onDecideFailed(errorCode, errorMsg);
                    }
                }

                @Override
                public boolean isDecidable(@NotNull KShopDecideEntity entityModel) {
                    return false;
                }
            });
            return;
        }

        LocationManager2.getInstance().resolveShopByAddress(deliveryAddress, new ShopDecideCallback() {
            @Override
            public void onDecideSuccess(@NotNull KShopDecideEntity entityModel) {
                if (shopCallback != null) {
                    shopCallback.onShopDecided(entityModel);
                }
            }

            @Override
            public void onFailure(@NotNull String errorCode, @NotNull String errorMsg) {
                if (shopCallback != null) {
                    shopCallback.onDecideFailed(errorCode, errorMsg);
                }
            }

            @Override
            public boolean isDecidable(@NotNull KShopDecideEntity entityModel) {
                return false;
            }
        });
    }

    public boolean isBackHome() {
        return backHome;
    }

    /**
     * 要求更新地址list
     */
    private void updateAddressPanel(List<KAddressModel> available, Set<String> disableIdList) {
        // Always resets the tab view with false before handing over the lists; when a failed query
        // finds an empty page, both lists arrive as null.
        listener.updateTabView(false);
        listener.updateMyAddressPanel(available, disableIdList);
    }

    /**
     * 读取intent
     */
    public void readIntent(Intent intent) {
        // TextUtils.equals treats null and "1" as unequal, so a missing extra gives false rather
        // than throwing.
        backHome = TextUtils.equals(NavUtil.getFirstStringExtra(intent, "backHome"), "1");
        preferTab = NavUtil.getFirstStringExtra(intent, "preferTab");
    }

    public interface AddressView {

        /**
         * 点击设置地址如果成功就走到这里
         */
        void finishActivityOnAddressSwitch();

        void updateTipContent();

        /**
         * 刷新定位状态
         */
        void refreshLocateStatus(boolean succ);

        /**
         * 更新附近POI的list
         */
        void updateNearByList(boolean success, List<KPoi> list);

        void updateTabView(boolean b);

        /**
         * 更新我的地址列表，包含不可用地址及其id集合
         */
        void updateMyAddressPanel(List<KAddressModel> available, Set<String> disableIdList);

        /**
         * 页面是否为空
         */
        boolean isPageEmpty();
    }

}
