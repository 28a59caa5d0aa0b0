package com.garroto.hippo.buycore.util;

import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;

import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking for the checkout page: its events go to the analytics tracker with the shops of the
 * current address; the sub business type of the last checkout opened is kept as its source.
 */
public final class TrackUtil {
    private static String subBizType = "";

    private TrackUtil() {
    }

    public static void recordSubBizType(int type) {
        subBizType = String.valueOf(type);
    }

    /** Where the last checkout came from (its sub business type). */
    public static String getTrackSource() {
        return subBizType;
    }

    /** Per-user prefix of the checkout's stored flags. */
    public static String getKeyPrefix() {
        return "buy_" + HMLogin.getUserId();
    }

    /** The shop ids of the current address, comma-separated. */
    public static String getShopIds() {
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        String ids = provider == null ? null : provider.getShopIds();
        return ids == null ? "" : ids;
    }

    public static String getSelectedShopIds() {
        return getShopIds();
    }

    /** The first shop of the current address. */
    public static String getShopId() {
        String ids = getShopIds();
        return TextUtils.isEmpty(ids) ? "" : ids.split(",")[0];
    }

    private static Map<String, String> withShop(Map<String, String> args) {
        Map<String, String> map = args == null ? new HashMap<>() : new HashMap<>(args);
        map.put("shopid", getShopId());
        return map;
    }

    public static void commitEvent(String page, String name, long arg, Map<String, String> args) {
        UtTracker.commitEvent(page, name, arg, withShop(args));
    }

    public static void track(String page, String name, long arg, Map<String, String> args) {
        UtTracker.track(page, name, arg, withShop(args));
    }

    public static void trackEvent(String page, String name, long arg, Map<String, String> args) {
        UtTracker.trackEvent(page, name, arg, withShop(args));
    }

    public static void trackCustom(String page, String name, long arg, Map<String, String> args) {
        UtTracker.trackCustom(page, name, arg, withShop(args));
    }

    public static void trackExposure(String page, String name, long arg, Map<String, String> args) {
        UtTracker.trackExposure(page, name, arg, withShop(args));
    }

    public static void trackClick(String page, String name, String spm, Map<String, String> args) {
        UtTracker.trackClick(page, name, spm, withShop(args));
    }

    /** A step of the gift card verification: 0 asked, 1 verify page opened, -1 failed. */
    public static void trackVerifyStep(int step, String scene) {
        Map<String, String> args = new HashMap<>();
        args.put("step", String.valueOf(step));
        args.put("scene", scene == null ? "" : scene);
        commitEvent("Page_Checkout", "giftCardVerify", 0L, args);
    }
}
