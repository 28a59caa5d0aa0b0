/*
 * Drives the map on the address-picking screen: reads launch options from the host Intent, places
 * the camera and marker on a starting coordinate, and runs a POI search around each new map
 * center, pushing results to the view. On a map move, a fixed screen point is projected to a
 * coordinate, compared with currentLatLng, and, if it changed, a reverse-geocode task is posted on
 * the Handler, which searches POIs and updates the view. currentLatLng is the state those steps
 * share: camera moves, location fixes and settled map centers overwrite it, and the posted task
 * reads it when it runs. onDestroy has to run at the end to drop the pending task, the location
 * listener, the marker and the POI dispatcher hold taken in parseIntent.
 */
package hema.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.util.LatLngUtils;
import com.garroto.hippo.location.util.LocationPermissionHelper;
import com.garroto.hippo.location.util.PoiListCallback;
import com.garroto.hippo.location.util.PoiSearchHelper;
import com.garroto.hippo.location.util.ShopIdUtils;
import com.garroto.hippo.map.MapViewManager;
import com.garroto.hippo.map.core.CameraPosition;
import com.garroto.hippo.map.core.IMapContract;
import com.garroto.hippo.map.core.IconFactory;
import com.garroto.hippo.map.core.LatLng;
import com.garroto.hippo.map.core.MarkerOptions;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.List;
import java.util.Set;

/**
 * 地址选择页底图交互层
 */
public class MapAddressPresenter {
    private MapViewManager mapViewManager;
    private SearchCallback.View view;
    /**
     * Created in a field initializer with no Looper argument, so it posts to the Looper of the
     * thread that constructs the presenter.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until the marker icon bitmap has loaded and the marker is added.
     */
    private IMapContract.Marker marker;
    /**
     * Latest requested marker position, read when the icon bitmap arrives so the marker appears
     * where it was last asked to be.
     */
    private LatLng markerLatLng;
    private boolean needSave = true;
    private String selectorGeoCode = null;
    private boolean onlyDefaultRange = false;
    /**
     * Screen point projected to find the map center; filled in initMap.
     */
    private int[] mapCenterOffset = {0,0};
    private long lastMoveTime = 0;
    private String searchHint;
    /**
     * Placeholder (0,0) until initLocation replaces it during construction.
     */
    private LatLng currentLatLng = new LatLng(0,0);
    private int mapViewStyle;
    public Set<ShopGroupType> serviceTypes;
    private boolean skipNextMove = false;
    /**
     * Records that parseIntent acquired the POI dispatcher, so onDestroy releases it only in that
     * case.
     */
    private boolean forceAdvancedPoiSearch = false;
    private GeoLocationManager.LocationListener locationListener;
    /**
     * A single Point reused for every projection request.
     */
    private Point screenPoint = new Point();
    /**
     * 存储从Intent中提取的shopIds参数
     */
    private String shopIds = null;

    /**
     * The order matters: parseIntent fills the fields that controlTipView, the search hint and
     * initLocation read.
     */
    public MapAddressPresenter(SearchCallback.View view, MapViewManager mapViewManager) {
        this.view = view;
        this.mapViewManager = mapViewManager;
        parseIntent(view.getContext().getIntent());
        initMap();
        view.controlTipView(onlyDefaultRange);
        if (!TextUtils.isEmpty(searchHint)) {
            view.updateSearchHint(searchHint);
        }
        
        // Live location is started only when LocationManager2 has no address id and permission is
        // already granted.
        if (TextUtils.isEmpty(LocationManager2.INSTANCE.getAddressIdFromLocation()) && LocationPermissionHelper.hasLocationPermission()) {
            startLocationListening();
        }
        initLocation();
    }

    private void initMap() {
        // Without a map, a toast is shown and the view destroyed; no click or move listeners are
        // registered.
        if (mapViewManager.getMap() == null) {
            DialogToast.show(R.string.hm_address_amap_init_fail);
            view.destroyView();
            return;
        }


        mapViewManager.setOnMapClickListener(this::onMapClick);
        mapViewManager.setOnMapMoveListener(this::onMapMove);
        mapCenterOffset[0] = DensityUtils.getScreenWidth() / 2;
        // Horizontal center, and a quarter of the screen height minus 50dp; if 50dp is 150px on a
        // 2340px-tall screen, y is (2340 - 150) / 4 = 547 by integer division.
        mapCenterOffset[1] = (DensityUtils.getScreenHeight() - DensityUtils.dp2px(50.0F)) / 4;
    }


    private void onMapClick(LatLng latLng) {
        QrCodeUtils.getStatusBarHeight(view.getContext());
    }

    private void onMapMove(CameraPosition cameraPosition) {
        // The flag is consumed by one move event, which is then ignored.
        if (skipNextMove) {
            skipNextMove = false;
            return;
        }
        screenPoint.set(mapCenterOffset[0], mapCenterOffset[1]);
        // Projection answers through a callback, so the center is handled in onCenterResolved
        // rather than here.
        projectScreenPoint(screenPoint, this::onCenterResolved);
    }

    private void onCenterResolved(LatLng latLng) {
        if (latLng == null) return;
        // A change under 0.001 by LatLngUtils.distance only refreshes the timestamp and starts no
        // search.
        if (LatLngUtils.distance(latLng.latitude, latLng.longitude, currentLatLng.latitude, currentLatLng.longitude) < 0.001) {
            lastMoveTime = System.currentTimeMillis();
            return;
        }
        final long now = System.currentTimeMillis();
        // A search runs only if more than 5 ms passed since the previous event; events at 100 and
        // 103 ms give 3, so the second is skipped, though lastMoveTime still advances to 103.
        if (now - lastMoveTime > 5) {
            currentLatLng = latLng;
            scheduleGeocode(0);
        }
        lastMoveTime = now;
    }

    public void parseIntent(Intent intent) {

        needSave = intent.getBooleanExtra("needSave", true);
        selectorGeoCode = intent.getStringExtra("selectorLocationGeoCode");
        onlyDefaultRange = intent.getBooleanExtra("onlyDefaultRange", false);
        mapViewStyle = intent.getIntExtra("mapViewStyle", 0);
        // -1 is passed to fromBitmask when the extra is absent.
        serviceTypes = ShopGroupType.fromBitmask(intent.getIntExtra("preferServiceTypes", -1));
        searchHint = intent.getStringExtra("searchHint");
        
        // 解析shopIds参数
        shopIds = extractShopIds(intent);
        
        boolean enabled = intent.getBooleanExtra("forceAdvancedPoiSearch", false);
        if (enabled) {
            forceAdvancedPoiSearch = true;
            // Paired with the release in onDestroy, guarded by the same flag.
            PoiSearchDispatcher.instance.acquire();
        }
    }

    public void geocodeNow() {
        scheduleGeocode(0);
    }

    public void initLocation() {
        // The starting point is, in order of preference, the selector geo code from the Intent,
        // the address id from LocationManager2, then the current fix from the other
        // LocationManager2 class.
        if (!TextUtils.isEmpty(selectorGeoCode)) {
            currentLatLng = LatLngUtils.parse(selectorGeoCode);
        } else {
            String geoCode = LocationManager2.INSTANCE.getAddressIdFromLocation();
            if (!TextUtils.isEmpty(geoCode)) {
                currentLatLng = LatLngUtils.parse(geoCode);
            } else {
                currentLatLng = com.garroto.hippo.location.LocationManager2.getInstance().getCurrentLatLng();
            }
        }
        moveToLocation(currentLatLng);
        geocodeNow();
    }

    public void moveToLocation(LatLng latLng) {
        // currentLatLng is set before the camera moves, so a geocode posted right after reads the
        // new point.
        currentLatLng = latLng;
        mapViewManager.moveCamera(latLng, 17.0F, 0.0F);
        placeMarker(latLng);
    }

    public void startLocationListening() {
        GeoLocationManager manager = GeoLocationManager.Companion.getInstance();
        // The listener is created and registered once; later calls only restart location with
        // argument 1.
        if (locationListener == null) {
            locationListener = new GeoLocationManager.LocationListener() {
                @Override
                public void onLocation(KHemaLocation loc) {
                    // The fix passed in is not used; the coordinate comes from the address id in
                    // LocationManager2.
                    String geoCode = LocationManager2.INSTANCE.getAddressIdFromLocation();
                    // A selector geo code from the Intent takes priority, so live fixes never move
                    // the map away from it.
                    if (TextUtils.isEmpty(geoCode) || !TextUtils.isEmpty(selectorGeoCode)) return;
                    LatLng coord = LatLngUtils.parse(geoCode);
                    if (coord == null) return;
                    moveToLocation(coord);
                    geocodeNow();
                }

                @Override
                public void onLocationError(String errorCode, String reason) {
                }
            };
            manager.addListener(locationListener);
        }
        manager.startLocation(1);
    }


    public boolean isNeedSave() {
        return needSave;
    }

    public int getMapViewStyle() {
        return mapViewStyle;
    }

    /**
     * 从Intent中提取shopIds参数
     * @param intent 传入的Intent
     * @return extractedShopIds
     */
    private String extractShopIds(Intent intent) {
        Object shopIdsObj = null;
        // If reading the extras throws, the value is read again with getStringExtra; ShopIdUtils
        // then turns whatever object was found, possibly null, into the shopIds string.
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                shopIdsObj = extras.get("shopIds");
            }
        } catch (Exception e) {
            // 若第一次读取失败，尝试以字符串方式读取
            shopIdsObj = intent.getStringExtra("shopIds");
        }
        // 使用工具类统一转换为字符串
        return ShopIdUtils.toShopIds(shopIdsObj);
    }

    /**
     * 获取提取到的shopIds参数
     * @return shopIds
     */
    public String getShopIds() {
        return shopIds;
    }

    /**
     * 判断是否包含有效的shopIds参数
     * @return 是否包含shopIds参数
     */
    public boolean hasShopIds() {
        // Both null and empty count as no shopIds.
        return !TextUtils.isEmpty(shopIds);
    }

    private IMapContract.Marker setMarker(IMapContract.Marker marker) {
        this.marker = marker;
        return marker;
    }

    private void placeMarker(LatLng coord) {
        // The coordinate parsed from LocationManager2's address id wins over coord; coord is used
        // only when that id is empty or does not parse.
        if (TextUtils.isEmpty(LocationManager2.INSTANCE.getAddressIdFromLocation())) {
            showMarker(coord);
            return;
        }
        String geoCode = LocationManager2.INSTANCE.getAddressIdFromLocation();
        if (TextUtils.isEmpty(geoCode)) {
            showMarker(coord);
            return;
        }
        LatLng loc = LatLngUtils.parse(geoCode);
        if (loc == null) {
            showMarker(coord);
            return;
        }
        showMarker(loc);
    }

    /**
     * marker stays null until the icon bitmap arrives, so calls made before then each start
     * another load. Only the first load to finish adds the marker, at the latest position.
     */
    private void showMarker(LatLng latLng) {
        markerLatLng = latLng;
        if (marker == null) {
            ImageLoader2.load("https://cdn.example/images/location-marker.png", view.getContext(), new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    if (marker != null) return;
                    MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(markerLatLng).icon(IconFactory.fromBitmap(bitmap));
                    setMarker(getMapViewManager().addMarker(options));
                }
            });
        } else {
            marker.setPosition(latLng);
        }
    }

    private void scheduleGeocode(int minusTime) {
        // Removing the pending task first keeps at most one search queued, so a later request
        // replaces an earlier one that has not run.
        if (reverseGeocodeTask != null) {
            handler.removeCallbacks(reverseGeocodeTask);
        }
        // A positive value delays by that many milliseconds; 0 or less posts at once.
        if (minusTime > 0) {
            handler.postDelayed(reverseGeocodeTask, minusTime);
        } else {
            handler.post(reverseGeocodeTask);
        }
    }

    private void projectScreenPoint(Point screenPoint, IMapContract.ResultCallback<LatLng> callback) {
        IMapContract.Projection projection = mapViewManager.getProjection();
        if (projection != null) {
            projection.fromScreenLocation(screenPoint, callback);
        } else if (callback != null) {
            callback.onResult(null);
        }
    }

    public MapViewManager getMapViewManager() {
        return mapViewManager;
    }

    public void onDestroy() {
        if (reverseGeocodeTask != null) {
            handler.removeCallbacks(reverseGeocodeTask);
        }

        if (locationListener != null) {
            GeoLocationManager.Companion.getInstance().removeListener(locationListener);
            locationListener = null;
        }

        // The marker is removed only if its icon finished loading; otherwise none was added.
        if (marker != null) {
            marker.remove();
        }

        if (forceAdvancedPoiSearch) {
            PoiSearchDispatcher.instance.release();
        }
    }




    /**
     * Static entry point that forwards to the private searchPois of the given presenter.
     */
    public static void searchPoisAt(MapAddressPresenter presenter, String latLngParam) {
        presenter.searchPois(latLngParam);
    }

    private void searchPois(String latLngParam) {
        // Results arrive through PoiListCallback, and each outcome is reported to the view from
        // there.
        PoiSearchHelper.searchByGeoCode(latLngParam, new PoiListCallback() {
            @Override
            public void onPoiListResult(List<KPoi> poiList) {

                if (CollectionUtils.size(poiList) < 15) {
                    getView().showSuggestBtn();
                }
                // An empty result shows the empty tip; otherwise the list is shown and the first
                // POI becomes the title.
                if (CollectionUtils.isEmpty(poiList)) {
                    getView().showEmptyTip();
                } else {
                    getView().updatePoiData(poiList);
                    getView().updateTitle(CollectionUtils.getFirst(poiList), null);
                    getView().hideSuggestBtn();
                }
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this task is already set when the
     * constructor reaches initLocation and schedules it.
     */
    public Runnable reverseGeocodeTask = new Runnable() {
        @Override
        public void run() {
            if (getCurrentLatLng() == null) return;
            // The parameter is "longitude,latitude": latitude 30.27 and longitude 120.15 give
            // "120.15,30.27".
            String latLngParam = getCurrentLatLng().longitude + "," + getCurrentLatLng().latitude;
            searchPoisAt(MapAddressPresenter.this, latLngParam);
        }
    };

    public SearchCallback.View getView() {
        return view;
    }

    public LatLng  getCurrentLatLng() {
        return currentLatLng;
    }
}
