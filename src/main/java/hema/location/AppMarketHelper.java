/*
 * Opens the current app's page in a device vendor's app store and sends analytics events for the
 * order-detail rating dialog. Each rateOn method first checks with isAppInstalled that the store
 * package is present, and if it is not, it shows a toast and stops. Some of them then read the
 * store's version with getVersionCode to pick a URI. The launch goes through startMarketIntent,
 * which sends a VIEW intent restricted to that store package. The track methods build the same
 * parameter map of shop id, user id, device brand and star, and differ only in event names. Every
 * method first reads the static $ipChange field; when it is set, the method passes its arguments
 * to ipc$dispatch and returns that result instead of running its own body.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.device.DeviceProfile;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.HashMap;
import java.util.Map;

public class AppMarketHelper {
    /**
     * When non-null, each method here hands its call to this object instead of running its own
     * code; each method copies it into a local once before testing it.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Asks PackageManager for the package info with no flags. A missing package throws
     * NameNotFoundException, which is printed and turned into null, so the result is false for an
     * absent package and true otherwise.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("61b6362e", new Object[]{context, packageName})).booleanValue();
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * Opens the developer comment page in the first of two store packages whose version code is at
     * least 84000, trying the first listed package before the second. For example, with the first
     * at 90000 it is used; with the first missing (version -1) and the second at 85000 the second
     * is used; with both below 84000 the method returns false. It returns true only when
     * startMarketIntent reports a launch.
     */
    public static boolean rateOnOppoMarket(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("68a25be", new Object[]{activity})).booleanValue();
        }
        // The URI carries this app's own package name, so the store opens the page for the calling
        // app.
        String commentUrl = "oaps://mk/developer/comment?pkg=" + activity.getPackageName();
        // The toast appears only when neither package is installed; an installed store that is too
        // old gets no toast and falls through to the final false.
        if (!isAppInstalled(activity, "com.heytap.market") && !isAppInstalled(activity, "com.oppo.market")) {
            DialogToast.show("请先安装oppo手机应用商店");
            return false;
        }
        if (getVersionCode(activity, "com.heytap.market") >= 84000) {
            return startMarketIntent(activity, Uri.parse(commentUrl), "com.heytap.market");
        }
        if (getVersionCode(activity, "com.oppo.market") >= 84000) {
            return startMarketIntent(activity, Uri.parse(commentUrl), "com.oppo.market");
        }
        // Reached when each installed store is older than 84000 or its version could not be read
        // (-1).
        return false;
    }

    /**
     * Click event for a low rating. Like the other track methods, it reads the shop id from
     * AppContextHolder and the user id from HMLogin at call time, so the values are those current
     * when the event fires.
     */
    public static void trackTucaoClick(int star) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Map<String, String> params = new HashMap<>();
            params.put("shopid", AppContextHolder.shopId);
            params.put("userid", String.valueOf(HMLogin.getUserId()));
            params.put("brand_name", DeviceProfile.getBrand());
            params.put("star", String.valueOf(star));
            UtTracker.trackClick("Page_OrderDetail", "rateapp_alert_tucao", "a211289.9739000.rateapp_alert_tucao.1", params);
            return;
        }
        ipChange.ipc$dispatch("ab8b44d9", new Object[]{new Integer(star)});
    }

    /**
     * RateAppDialog sends this before it tries to open a store for a rating above 4, using the
     * same params as trackTucaoClick but its own control name and spm.
     */
    public static void trackFiveStarQrSubmit(int star) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Map<String, String> params = new HashMap<>();
            params.put("shopid", AppContextHolder.shopId);
            params.put("userid", String.valueOf(HMLogin.getUserId()));
            params.put("brand_name", DeviceProfile.getBrand());
            params.put("star", String.valueOf(star));
            UtTracker.trackClick("Page_OrderDetail", "rateapp_alert_submit_five_qr", "a211289.9739000.rateapp_alert_submit_five_qr.1", params);
            return;
        }
        ipChange.ipc$dispatch("a821939b", new Object[]{new Integer(star)});
    }

    /**
     * Sends the same control name and spm that RateAppDialog's star listener sends inline on each
     * new selection.
     */
    public static void trackFiveStarSubmit(int star) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Map<String, String> params = new HashMap<>();
            params.put("shopid", AppContextHolder.shopId);
            params.put("userid", String.valueOf(HMLogin.getUserId()));
            params.put("brand_name", DeviceProfile.getBrand());
            params.put("star", String.valueOf(star));
            UtTracker.trackClick("Page_OrderDetail", "rateapp_alert_submit_five", "a211289.9739000.rateapp_alert_submit_five.1", params);
            return;
        }
        ipChange.ipc$dispatch("a9d66c3a", new Object[]{new Integer(star)});
    }

    /**
     * RateAppDialog calls this after dismissing at 0 stars, so the star sent from there is 0 or
     * below.
     */
    public static void trackAfterAlert(int star) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Map<String, String> params = new HashMap<>();
            params.put("shopid", AppContextHolder.shopId);
            params.put("userid", String.valueOf(HMLogin.getUserId()));
            params.put("brand_name", DeviceProfile.getBrand());
            params.put("star", String.valueOf(star));
            UtTracker.trackClick("Page_OrderDetail", "rateapp_alert_after", "a211289.9739000.rateapp_alert.after", params);
            return;
        }
        ipChange.ipc$dispatch("ad401d78", new Object[]{new Integer(star)});
    }

    /**
     * RateAppDialog.dismissAndTrack calls this, so it fires on each dismissal through that method
     * whatever the star count, including 0 when no star was chosen.
     */
    public static void trackSubmitGb(int star) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Map<String, String> params = new HashMap<>();
            params.put("shopid", AppContextHolder.shopId);
            params.put("userid", String.valueOf(HMLogin.getUserId()));
            params.put("brand_name", DeviceProfile.getBrand());
            params.put("star", String.valueOf(star));
            UtTracker.trackClick("Page_OrderDetail", "rateapp_alert_submit", "a211289.9739000.rateapp_alert_submit.gb", params);
            return;
        }
        ipChange.ipc$dispatch("aef4f617", new Object[]{new Integer(star)});
    }

    /**
     * RateAppGuide sends this just before it shows a rating dialog; it has no star param, puts the
     * spm in the map as spm-url, and passes 0L as the numeric argument.
     */
    public static void trackAlertExposure() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Map<String, String> params = new HashMap<>();
            params.put("shopid", AppContextHolder.shopId);
            params.put("userid", String.valueOf(HMLogin.getUserId()));
            params.put("brand_name", DeviceProfile.getBrand());
            params.put("spm-url", "a211289.9739000.rateapp_alert.1");
            UtTracker.trackExposure("Page_OrderDetail", "rateapp_alert_explose", 0L, params);
            return;
        }
        ipChange.ipc$dispatch("56c6c68", new Object[0]);
    }

    /**
     * Returns -1 when the package is missing. From API 28 the
     * long version code is read, and below that the int versionCode.
     */
    private static long getVersionCode(Context context, String packageName) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Starting at -1 makes a null PackageInfo give the same result as a missing package.
            long versionCode = -1;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (packageInfo != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = packageInfo.getLongVersionCode();
                    } else {
                        versionCode = packageInfo.versionCode;
                    }
                }
                return versionCode;
            } catch (PackageManager.NameNotFoundException unused) {
                return -1L;
            }
        } else {
            return ((Number) ipChange.ipc$dispatch("9b80d7fd", new Object[]{context, packageName})).longValue();
        }
    }

    /**
     * Sends ACTION_VIEW with the DEFAULT category for uri, restricted to packageName when that is
     * non-empty; a null or empty name lets the system choose any handler. The activity is started
     * with request code 100, so a result comes back to the activity's onActivityResult. True only
     * means startActivityForResult did not throw; any exception, such as no matching activity,
     * becomes false.
     */
    public static boolean startMarketIntent(Activity activity, Uri uri, String packageName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("29db4b5b", new Object[]{activity, uri, packageName})).booleanValue();
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.setData(uri);
            activity.startActivityForResult(intent, 100);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Opens this app's market details page in one store package. For store version 5020 and above,
     * th_name=need_comment is added to the URI: version 5019 gets the plain URI and 5020 gets the
     * longer one. The context must be an Activity because it is cast for startMarketIntent, and
     * the launch result is ignored.
     */
    public static void rateOnVivoMarket(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!isAppInstalled(context, "com.bbk.appstore")) {
                DialogToast.show("请先安装VIVO手机应用商店");
            } else if (getVersionCode(context, "com.bbk.appstore") >= 5020) {
                startMarketIntent((Activity) context, Uri.parse("market://details?id=" + context.getPackageName() + "&th_name=need_comment"), "com.bbk.appstore");
            } else {
                startMarketIntent((Activity) context, Uri.parse("market://details?id=" + context.getPackageName()), "com.bbk.appstore");
            }
        } else {
            ipChange.ipc$dispatch("9e1d6460", new Object[]{context});
        }
    }

    public static void rateOnHuaweiMarket(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (isAppInstalled(context, "com.huawei.appmarket")) {
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage("com.huawei.appmarket");
                intent.putExtra("APP_PACKAGENAME", context.getPackageName());
                context.startActivity(intent);
                return;
            }
            DialogToast.show("请先安装华为手机应用商店");
            return;
        }
        ipChange.ipc$dispatch("9eca0fff", new Object[]{context});
    }

    public static void rateOnHonorMarket(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (isAppInstalled(context, "com.hihonor.appmarket")) {
                startMarketIntent((Activity) context, Uri.parse("market://details?id=" + context.getPackageName()), "com.hihonor.appmarket");
                return;
            }
            DialogToast.show("请先安装荣耀手机应用商店");
            return;
        }
        ipChange.ipc$dispatch("9f76bb9e", new Object[]{context});
    }

    /**
     * There is no version check here: any installed version of the store gets the plain details
     * URI, and the boolean from startMarketIntent is ignored.
     */
    public static void rateOnXiaomiMarket(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (isAppInstalled(context, "com.xiaomi.market")) {
                startMarketIntent((Activity) context, Uri.parse("market://details?id=" + context.getPackageName()), "com.xiaomi.market");
                return;
            }
            DialogToast.show("请先安装小米手机应用商店");
            return;
        }
        ipChange.ipc$dispatch("a023673d", new Object[]{context});
    }
}
