/*
 * Wraps the Kotlin location manager singleton in a lazily created Java singleton for Java callers.
 * Building the wrapper initializes the Kotlin side, forwards its address change events as
 * LocationMessage broadcasts, and registers the platform bridge and the app info sink. The public
 * methods mostly delegate to that Kotlin manager. They turn Java callbacks into Kotlin lambdas
 * that return Unit, and they turn its raw values into Java types such as LatLng and long.
 * requestLocation adds a permission check and a location service check in front of ensureAddress,
 * and those checks can stop it or send the user to system settings.
 */
package com.garroto.hippo.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.garroto.hippo.base.fragment.resulthandler.ActivityResultCallback;
import com.garroto.hippo.base.fragment.resulthandler.ResultHandler;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import hema.location.LatLng2;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo;
import com.garroto.hippo.hema_location_kmp.platform.PlatformRegistry;
import com.garroto.hippo.hema_location_kmp.platform.SkeletonHelper;
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeEventType;
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeNotifier;
import com.garroto.hippo.location.constant.LocationMessage;
import com.garroto.hippo.location.util.LocationPermissionHelper;
import com.garroto.hippo.map.core.LatLng;
import com.garroto.hippo.uikit.dialog.HMDialog;

import hema.location.ActivityStack;
import hema.location.AddressPermissionCallback;
import hema.location.AddressQueryCallback2;
import hema.location.AppContextHolder;
import hema.location.PlatformBridgeImpl;
import hema.location.ShopDecideCallback;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import mtopsdk.mtop.domain.MtopResponse;

public class LocationManager2 {

    /**
     * Must be volatile for the double-checked locking in getInstance, so that another thread never
     * sees a reference to a half-built object.
     */
    private static volatile LocationManager2 instance;

    /**
     * Only the first caller that gets past the null check while holding the class lock creates the
     * instance, so the constructor's registrations happen once per process.
     */
    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (com.garroto.hippo.location.LocationManager2.class) {
                if (instance == null) {
                    instance = new com.garroto.hippo.location.LocationManager2();
                }
            }
        }
        return instance;
    }

    private LocationManager2() {
        // Runs before the listener and bridge registrations below, so the Kotlin manager is set up
        // before anything is attached to it.
        hema.location.LocationManager2.INSTANCE.ensureInitialized();

        AddressChangeNotifier.INSTANCE.addListener(kAddressChangeEvent -> {
            AddressChangeEventType type = kAddressChangeEvent.getEventType();
            boolean success = kAddressChangeEvent.isSuccess();

            LocationMessage.Type messageType = null;
            // Both GEO and BOOT_DECIDE_COMPLETE are broadcast as GEO. Any event type that is not
            // listed leaves messageType null and is dropped.
            if (type == AddressChangeEventType.GEO || type == AddressChangeEventType.BOOT_DECIDE_COMPLETE) {
                messageType = LocationMessage.Type.GEO;
            } else if (type == AddressChangeEventType.ADDR) {
                messageType = LocationMessage.Type.ADDR;
            } else if (type == AddressChangeEventType.SERVICE_GROUP) {
                messageType = LocationMessage.Type.SERVICE_GROUP;
            } else if (type == AddressChangeEventType.EXTRA_INFO) {
                messageType = LocationMessage.Type.EXTRA_INFO;
            } else if (type == AddressChangeEventType.DECIDE_STATUS_CHANGED) {
                messageType = LocationMessage.Type.DECIDE_STATUS_CHANGED;
            }

            if (messageType != null) {
                LocationMessage.instance
                    .broadcastFinishEvent(success, messageType);
            }
        });

        PlatformRegistry.INSTANCE.registerBridge(new PlatformBridgeImpl());

        PlatformRegistry.INSTANCE.registerAppInfoListener(new SkeletonHelper() {
            @Override
            public void setAppInfo(String key, String value) {
                // Each call overwrites the one static key and value pair, so only the most recent
                // app info is kept.
                AppContextHolder.name = key;
                AppContextHolder.value = value;
            }
        });
    }

    public HashMap<String, Object> getAddressMap() {
        // Returns a new shallow HashMap of the ext map, so callers can add or remove entries
        // without changing the map the Kotlin manager holds.
        return new HashMap<>(hema.location.LocationManager2.INSTANCE.getExt());
    }

    public List<KShopInfo> getShopInfos() {
        return hema.location.LocationManager2.INSTANCE.getShopInfosByUserAddr();
    }

    public LatLng getCurrentLatLng() {
        LatLng2 kLatLng = hema.location.LocationManager2.INSTANCE.getDefaultLatLng();

        // Without a fix there is no coordinate. Builds "lng,lat" and parses it back. Longitude 120.1 and latitude 30.2 give "120.1,30.2"
        // and then LatLng(30.2, 120.1), latitude first. Any parse failure falls through to the
        // fixed coordinate below.
        String coordinate = kLatLng == null ? "" : kLatLng.getLongitude() + "," + kLatLng.getLatitude();
        if (!TextUtils.isEmpty(coordinate) && coordinate.contains(",")) {
            String[] parts = coordinate.split(",");
            if (parts.length == 2) {
                try {
                    double lng = Double.parseDouble(parts[0]);
                    double lat = Double.parseDouble(parts[1]);
                    return new LatLng(lat, lng);
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // Returned when there is no default coordinate or when either part fails to parse.
        return new LatLng(31.230416, 121.473701);
    }

    public void resolveShopByAddress(KAddressModel kAddressModel,
                                     ShopDecideCallback shopCallback) {
        // When shopCallback is null, the success and failure lambdas are null and the decidable
        // check always answers false.
        hema.location.LocationManager2.INSTANCE.switchAddress(
            kAddressModel,
            shopCallback != null ? decideEntity -> {
                shopCallback.onDecideSuccess(decideEntity);
                return Unit.INSTANCE;
            } : null,
            shopCallback != null ? (errorCode, errorMsg) -> {
                shopCallback.onFailure(errorCode, errorMsg);
                return Unit.INSTANCE;
            } : null,
            shopCallback != null ? (decideEntity) -> shopCallback.isDecidable(decideEntity) : (decideEntity) -> false
        );
    }

    public void resolveShopByGeoCode(KAddressModel kAddressModel,
                                     ShopDecideCallback shopCallback) {
        // A null model is reported at once, before any call, with the failure code "INVALID_PARAM"
        // and the message "address_model_null".
        if (kAddressModel == null) {
            if (shopCallback != null) {
                shopCallback.onFailure("INVALID_PARAM", "address_model_null");
            }
            return;
        }

        // Switches by the model's geo code rather than by the whole model, which
        // resolveShopByAddress passes.
        hema.location.LocationManager2.INSTANCE.switchAddressByType(
            kAddressModel.getGeoCode(),
            shopCallback != null ? decideEntity -> {
                shopCallback.onDecideSuccess(decideEntity);
                return Unit.INSTANCE;
            } : null,
            shopCallback != null ? (errorCode, errorMsg) -> {
                shopCallback.onFailure(errorCode, errorMsg);
                return Unit.INSTANCE;
            } : null,
            shopCallback != null ? (decideEntity) -> shopCallback.isDecidable(decideEntity) : (decideEntity) -> false
        );
    }

    /**
     * Parses the current address id as a long. For example "12345" gives 12345, while null, empty
     * or non-numeric text such as "abc" gives 0, so 0 also stands for no usable id.
     */
    public long getLongValue() {
        String addrIdStr = hema.location.LocationManager2.INSTANCE.getAddrId();
        if (!TextUtils.isEmpty(addrIdStr)) {
            try {
                return Long.parseLong(addrIdStr);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public void requestLocation(final String addressType, final boolean forceRefresh,
                                final AddressPermissionCallback callback) {
        // Needs a foreground activity to ask for permission and show the dialog; without one, the
        // request is denied straight away.
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }

        // The first Runnable runs once permission is held and the second runs when it is refused,
        // which is reported as onDenied.
        LocationPermissionHelper.ensurePermission(
            activity, addressType,
            new Runnable() {
                @Override
                public void run() {
                    if (!LocationPermissionHelper.isLocationServiceEnabled()) {
                        // When the system location service is off, the dialog offers to open
                        // location settings, and ensureAddress below is not reached on this path.
                        new HMDialog(activity)
                            .setMessage("\u60a8\u7684\u5b9a\u4f4d\u670d\u52a1\u672a\u5f00\u542f\uff0c\u65e0\u6cd5\u83b7\u53d6\u5b9a\u4f4d\u4fe1\u606f")
                            .setPositiveButton("\u53bb\u5f00\u542f", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (activity instanceof FragmentActivity) {
                                        // A FragmentActivity opens settings through ResultHandler
                                        // so the service can be checked again on return. It calls
                                        // ensureAddress only if the user turned location on, and
                                        // otherwise reports onDenied.
                                        ResultHandler.of((FragmentActivity) activity,
                                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                            .setCallback(new ActivityResultCallback() {
                                                @Override
                                                public void onActivityResult(int resultCode, Intent intent) {
                                                    if (LocationPermissionHelper
                                                        .isLocationServiceEnabled()) {
                                                        // A null addressType is passed on as an empty
                                                        // string, here and in the direct call below.
                                                        hema.location.LocationManager2.INSTANCE.ensureAddress(
                                                            addressType != null ? addressType : "",
                                                            forceRefresh,
                                                            callback != null ? () -> {
                                                                callback.onGranted();
                                                                return Unit.INSTANCE;
                                                            } : null,
                                                            callback != null ? () -> {
                                                                callback.onDenied();
                                                                return Unit.INSTANCE;
                                                            } : null
                                                        );
                                                    } else if (callback != null) {
                                                        callback.onDenied();
                                                    }
                                                }
                                            }).start();
                                    } else {
                                        // Other activities open settings without a result
                                        // callback, so this branch never calls the caller's
                                        // callback. Any exception from startActivity, such as no
                                        // activity handling the settings intent, is swallowed.
                                        try {
                                            activity.startActivity(
                                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            })
                            .setCancelButton("\u53d6\u6d88", new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the dialog counts as a refusal and reports
                                    // onDenied.
                                    if (callback != null) {
                                        callback.onDenied();
                                    }
                                }
                            })
                            .show();
                        // Stops here so ensureAddress runs only from the settings result and never
                        // while location services are off.
                        return;
                    }

                    // Location services are on, so the address is ensured directly with the same
                    // callback mapping as the settings path.
                    hema.location.LocationManager2.INSTANCE.ensureAddress(
                        addressType != null ? addressType : "",
                        forceRefresh,
                        callback != null ? () -> {
                            callback.onGranted();
                            return Unit.INSTANCE;
                        } : null,
                        callback != null ? () -> {
                            callback.onDenied();
                            return Unit.INSTANCE;
                        } : null
                    );
                }
            },
            new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
            }
        );
    }

    public void queryAddress(int page,
                             String keyword,
                             String extraSearchCriteria,
                             boolean isUseExtraConditions,
                             final AddressQueryCallback2 queryCallback) {
        // With no callback there is nobody to deliver results to, so no query is made.
        if (queryCallback == null) return;

        try {
            hema.location.LocationManager2.INSTANCE.queryAddresses(
                page, keyword != null ? keyword : "",
                extraSearchCriteria, isUseExtraConditions,
                (kQueryAllAddress, isDomainChange) -> {
                    // A domain change passes a null response along with the addresses; otherwise a
                    // locally built success response is passed.
                    queryCallback.onAddressesLoaded(isDomainChange ? null : buildSuccessResponse(),
                        kQueryAllAddress);
                    return Unit.INSTANCE;
                },
                (errorCode, errorMsg) -> {
                    // The Kotlin error code and message are not passed on, and both this path and
                    // a thrown exception report the same fixed failure arguments.
                    queryCallback.onAddressQueryFailed(false, -1, null, null);
                    return Unit.INSTANCE;
                }
            );
        } catch (Exception e) {
            queryCallback.onAddressQueryFailed(false, -1, null, null);
        }
    }

    public void queryAddressDelegate(int page, String keyword, String extra, boolean isUseExtra,
                                      AddressQueryCallback2 callback) {
        // Passes every argument through unchanged to queryAddress.
        queryAddress(page, keyword, extra, isUseExtra, callback);
    }

    private static MtopResponse buildSuccessResponse() {
        // A new response is built on each call, holding a fixed JSON body with an empty api,
        // version "1.0", a single ret entry and an empty data object.
        MtopResponse successResponse = new MtopResponse();
        successResponse.setBytedata("{\"api\":\"\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::\u8c03\u7528\u6210\u529f\"],\"data\":{}}".getBytes());
        return successResponse;
    }
}
