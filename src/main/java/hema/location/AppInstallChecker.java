package hema.location;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;

/**
 * Which pay apps are installed on the device (Alipay, WeChat), for the pay paths that open them or
 * tell the server what the device can pay with.
 */
public final class AppInstallChecker {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /** The Alipay answer of the last check; false until a check has run. */
    public static boolean installed;

    private AppInstallChecker() {
    }

    /** Whether the package is installed; false without an app context. */
    public static boolean isInstalled(String packageName) {
        Context context = AppContextHolder.getContext();
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether Alipay is installed; the answer is kept in {@link #installed}. */
    public static boolean isInstalled() {
        installed = isInstalled(ALIPAY_PACKAGE);
        return installed;
    }

    /** Alipay can be opened for a payment or a verification. */
    public static boolean isAvailable() {
        return isInstalled();
    }

    /** Whether WeChat is installed. */
    public static boolean isAppInstalled() {
        return isInstalled(WEIXIN_PACKAGE);
    }

    /** The installed pay apps, as the server's extra info of a payment. */
    public static JSONObject getInfo() {
        JSONObject info = new JSONObject();
        info.put("alipayInstalled", isInstalled());
        info.put("weixinInstalled", isAppInstalled());
        return info;
    }

    public static JSONObject buildExtInfo() {
        return getInfo();
    }
}
