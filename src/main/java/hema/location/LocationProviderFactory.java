/*
 * Supplies the Locator used for one-shot positioning through the AMap location client. A request
 * replaces any previous client, builds options from AddressConfig (accuracy mode, HTTP timeout,
 * whether to resolve an address) and starts a single fix. The shared listener then turns the AMap
 * result into a KHemaLocation, or into an error code and message, and hands it to the callback
 * registered most recently. Client and callback are per-instance state, so overlapping requests on
 * one AMapLocator override each other.
 */
package hema.location;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.DebugConfig;
import com.garroto.hippo.hema_location_kmp.config.AccuracyMode;
import com.garroto.hippo.hema_location_kmp.config.AddressConfig;
import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationProviderFactory {
    public static transient volatile IpChange $ipChange;

    /**
     * Each call builds a fresh AMapLocator with no client or callback, so only requests made on
     * the same instance replace one another.
     */
    @NotNull
    public static Locator create() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Locator) ipChange.ipc$dispatch("a6fe3259", new Object[0]);
        }
        return new AMapLocator();
    }

    /**
     * Holds at most one live AMapLocationClient; before a new one is built, the old client is
     * stopped and destroyed and the field is cleared.
     */
    private static final class AMapLocator implements Locator {
        @Nullable
        private AMapLocationClient client;

        @Nullable
        private LocationResultCallback resultCallback;

        public static transient volatile IpChange $ipChange;
        /**
         * Created once per AMapLocator and attached to every client it builds, so every result is
         * routed through handleLocation with this instance.
         */
        private final AMapLocationListener locationListener;

        public AMapLocator() {
            // The listener reads resultCallback when a result arrives, not when the request
            // started. A later request stops the earlier client, so its pending result is dropped.
            this.locationListener = new AMapLocationListener() {
                @Override
                public final void onLocationChanged(AMapLocation aMapLocation) {
                    LocationProviderFactory.AMapLocator.handleLocation(AMapLocator.this, aMapLocation);
                }
            };
        }

        @Override
        public void requestLocation(@NotNull LocationResultCallback callback) {
            // The AMap client constructor declares a checked exception; it is rethrown unchanged.
            try {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange && ipChange != null) {
                    ipChange.ipc$dispatch("68920211", new Object[]{this, callback});
                    return;
                }
                // Recorded before any failure path, so the context error below and any later
                // result use this callback rather than the previous one.
                this.resultCallback = callback;
                AMapLocationClient previous = this.client;
                // The field is nulled before the old client is stopped, so a throw from
                // stopLocation or onDestroy does not leave a destroyed client stored.
                if (previous != null) {
                    this.client = null;
                    previous.stopLocation();
                    previous.onDestroy();
                }
                Application application = AppContextHolder.getApplication();
                // Reported through the callback rather than thrown; no client is created and the
                // field stays null.
                if (application == null) {
                    callback.onError("CONTEXT_NOT_INITIALIZED", "Application Context 未初始化，请先调用 HMGlobals.setApplication()");
                    return;
                }
                AMapLocationClient client = new AMapLocationClient((Context) application);
                AMapLocationClientOption option = new AMapLocationClientOption();
                // Requests a single fix per start rather than periodic updates.
                option.setOnceLocation(true);
                AccuracyMode accuracyMode = AddressConfig.INSTANCE.getAccuracyMode();
                AMapLocationClientOption.AMapLocationMode mode;
                // Maps AddressConfig's mode one-to-one onto the AMap enum (Hight_Accuracy is the
                // AMap constant's own spelling). Any other value throws
                // NoWhenBranchMatchedException before the client is configured or started.
                switch (accuracyMode) {
                    case HIGH_ACCURACY:
                        mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
                        break;
                    case BATTERY_SAVING:
                        mode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
                        break;
                    case DEVICE_SENSORS:
                        mode = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                option.setLocationMode(mode);
                // Timeout and address flag are read from AddressConfig on every request, so a
                // config change takes effect at the next call.
                option.setHttpTimeOut(AddressConfig.INSTANCE.getHttpTimeout());
                option.setNeedAddress(AddressConfig.INSTANCE.getNeedAddress());
                client.setLocationOption(option);
                client.setLocationListener(this.locationListener);
                client.startLocation();
                // Stored only after startLocation returns. If setup throws, the field stays
                // empty.
                this.client = client;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Static bridge from the listener to an instance. Error code 0 counts as success, while a
         * null location or any other code takes the error branch. A result that arrives while no
         * callback is set is dropped.
         */
        private static final void handleLocation(AMapLocator locator, AMapLocation aMapLocation) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange && ipChange != null) {
                ipChange.ipc$dispatch("7dac4c79", new Object[]{locator, aMapLocation});
                return;
            } else if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // Debug builds may override the position with "lng,lat[,cityCode]" from preferences.
                if (DebugConfig.INSTANCE.isDebug()) {
                    Application app = AppContextHolder.getApplication();
                    if (app != null) {
                        CharSequence mockValue = app.getSharedPreferences("hippo", 0).getString("location_mock_ip", "");
                        // A missing or empty preference leaves the real fix untouched.
                        if (mockValue != null && mockValue.length() != 0) {
                            // Example: "120.1,30.2,0571" splits into three parts, so lng 120.1 and
                            // lat 30.2 replace the fix and 0571 becomes the city code.
                            List split = StringsKt.split(mockValue, new String[]{","}, false, 0);
                            if (split.size() >= 2) {
                                Double lng = StringsKt.toDoubleOrNull((String) split.get(0));
                                Double lat = StringsKt.toDoubleOrNull((String) split.get(1));
                                // Both numbers must parse; if either fails, the coordinates stay
                                // as reported, so "abc,30.2" changes nothing.
                                if (lng != null && lat != null) {
                                    aMapLocation.setLongitude(lng);
                                    aMapLocation.setLatitude(lat);
                                }
                            }
                            // Checked separately from the coordinates, so a third part is applied
                            // even when the first two did not parse; "x,y,0571" still sets the
                            // city code.
                            if (split.size() >= 3 && ((CharSequence) split.get(2)).length() > 0) {
                                aMapLocation.setCityCode((String) split.get(2));
                            }
                        }
                    }
                }
                // Conversion runs after the override, so the callback sees the mocked coordinates
                // and city code.
                KHemaLocation kLocation = locator.toKHemaLocation(aMapLocation);
                LocationResultCallback locationResultCallback = locator.resultCallback;
                if (locationResultCallback != null) {
                    locationResultCallback.onLocation(kLocation);
                }
            } else {
                LocationResultCallback locationResultCallback = locator.resultCallback;
                if (locationResultCallback != null) {
                    // The numeric AMap error code is passed on as text, e.g. 12 becomes "12".
                    String errorCode = String.valueOf(aMapLocation != null ? Integer.valueOf(aMapLocation.getErrorCode()) : null);
                    if (errorCode == null) {
                        errorCode = "UNKNOWN";
                    }
                    // AMap's own error text is forwarded when present; only a missing one falls
                    // back to the fixed message.
                    String errorInfo = aMapLocation != null ? aMapLocation.getErrorInfo() : null;
                    if (errorInfo == null) {
                        errorInfo = "定位失败";
                    }
                    locationResultCallback.onError(errorCode, errorInfo);
                }
            }
        }

        /**
         * Copies coordinates, accuracy and error code as they are, and replaces a null in any
         * address string with an empty string before storing it.
         */
        private final KHemaLocation toKHemaLocation(AMapLocation aMapLocation) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange && ipChange != null) {
                return (KHemaLocation) ipChange.ipc$dispatch("e11973c4", new Object[]{this, aMapLocation});
            }
            KHemaLocation object = new KHemaLocation();
            object.setLocErrorCode(aMapLocation.getErrorCode());
            int locationType = aMapLocation.getLocationType();
            // Location type 1 maps to "gps" and 12 to "network"; every other type, including
            // unknown ones, becomes "lbs".
            String locProvider = locationType != 1 ? locationType != 12 ? "lbs" : "network" : "gps";
            object.setLocProvider(locProvider);
            object.setLongitude(aMapLocation.getLongitude());
            object.setLatitude(aMapLocation.getLatitude());
            object.setAccuracy(aMapLocation.getAccuracy());
            String province = aMapLocation.getProvince();
            if (province == null) {
                province = "";
            }
            object.setProvince(province);
            String city = aMapLocation.getCity();
            if (city == null) {
                city = "";
            }
            object.setCity(city);
            String cityCode = aMapLocation.getCityCode();
            if (cityCode == null) {
                cityCode = "";
            }
            object.setCityCode(cityCode);
            String district = aMapLocation.getDistrict();
            if (district == null) {
                district = "";
            }
            object.setDistrict(district);
            String adCode = aMapLocation.getAdCode();
            if (adCode == null) {
                adCode = "";
            }
            // AMap's adCode is stored as the model's areaCode.
            object.setAreaCode(adCode);
            String address = aMapLocation.getAddress();
            if (address == null) {
                address = "";
            }
            object.setAddress(address);
            String poiName = aMapLocation.getPoiName();
            if (poiName == null) {
                poiName = "";
            }
            object.setPoiName(poiName);
            String road = aMapLocation.getRoad();
            if (road == null) {
                road = "";
            }
            object.setRoad(road);
            String description = aMapLocation.getDescription();
            if (description == null) {
                description = "";
            }
            object.setLocationDetail(description);
            return object;
        }

        /**
         * Relies on generic erasure: the cast to T is unchecked, so any Throwable, checked ones
         * included, leaves unchanged while the compiler treats the call as unchecked. The
         * RuntimeException return type only lets callers write throw sneakyThrow(...).
         */
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
