/*
 * Fetches a skin data array from the ISkinProvider found through ServiceLocator, copies fields of
 * its first element into public static fields, and notifies listeners on a posted task.
 * fetchAtmosphere starts the request, and a missing provider, a success reply and an error reply
 * all end in applyAtmosphere. On failure, listeners get empty values. The static fields are shared
 * by every caller, are read by the getters and isCartThemed, and keep their values until the next
 * fetch changes them.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.skin.ISkinProvider;

public class AtmosphereConfig {

    public static String cartBackground = "";
    public static String cartThemeColor = "";
    /**
     * Starts true and is set by getBooleanValue on each parsed config, so a config without this
     * key turns it false. Empty or failed fetches leave it unchanged.
     */
    public static boolean cartTabWhite = true;
    public static String tabTextColor = "";
    public static String tabSelectedTextColor = "";

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does once, so
         * getInstance needs no locking.
         */
        private static final AtmosphereConfig INSTANCE = new AtmosphereConfig();

        public static AtmosphereConfig get() {
            return INSTANCE;
        }
    }

    /**
     * Copy-on-write, so a callback added while callbacks are being notified neither breaks the
     * loop nor is called in that same pass.
     */
    private final java.util.List<AtmosphereCallback> callbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    private AtmosphereConfig() {
    }

    /** Told of every later fetch, besides the fetch's own callback. */
    public void addCallback(AtmosphereCallback callback) {
        callbacks.add(callback);
    }

    public static AtmosphereConfig getInstance() {
        return InstanceHolder.get();
    }

    public void fetchAtmosphere(final AtmosphereCallback callback) {
        ISkinProvider skinProvider = ServiceLocator.getInstance().getService(ISkinProvider.class);
        if (skinProvider == null) {
            applyAtmosphere(callback, null);
            return;
        }
        // The provider answers through onSuccess or onError, and both paths go to applyAtmosphere.
        // An error passes null, which clears background and theme color.
        skinProvider.requestSkinData("2024113005", new DataCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                applyAtmosphere(callback, data);
            }

            @Override
            public void onError(String errorCode) {
                applyAtmosphere(callback, null);
            }
        });
    }

    private void applyAtmosphere(final AtmosphereCallback callback, final JSONArray data) {
        // Only background and theme color are reset here. cartTabWhite and both tab colors keep
        // their last parsed values when data is null or empty, or when its first element is null.
        cartBackground = "";
        cartThemeColor = "";

        if (data != null && !data.isEmpty()) {
            // Only element 0 is read. getString yields null for an absent key, so these fields can
            // become null rather than empty. An exception stops the copying partway and keeps
            // whatever was already set.
            try {
                JSONObject config = data.getJSONObject(0);
                if (config != null) {
                    cartBackground = config.getString("cartBackground");
                    cartThemeColor = config.getString("cartThemeColor");
                    cartTabWhite = config.getBooleanValue("cartTabWhite");
                    tabTextColor = config.getString("tabTextColor");
                    tabSelectedTextColor = config.getString("tabSelectedTextColor");
                }
            } catch (Exception ignored) {
            }
        }

        TaskExecutor.postTaskImmediate(new NamedTask("onUpdateAtmosphere") {
            @Override
            public void run() {
                // raw is the whole array as JSON text, or an empty string when the fetch gave no
                // data. Unlike raw, the static fields are read when the task runs, not when it is
                // posted.
                String raw = data != null ? data.toJSONString() : "";
                // The fetch's own callback, which may be null, is told first, then each callback
                // added through addCallback.
                if (callback != null) {
                    callback.onAtmosphereChanged(cartBackground, cartThemeColor, raw);
                }
                for (AtmosphereCallback registered : callbacks) {
                    registered.onAtmosphereChanged(cartBackground, cartThemeColor, raw);
                }
            }
        });
    }

    public boolean isCartThemed() {
        // 底图不为空且 cartTabWhite 为 true 时启用主题
        return !TextUtils.isEmpty(cartBackground) && cartTabWhite;
    }

    public String getCartThemeColor() {
        return cartThemeColor;
    }

    public String getTabTextColor(boolean isSelected) {
        // Returns the value from the last parsed config, which is null if that config lacked the
        // key, or the initial empty string if nothing has been parsed yet.
        return isSelected ? tabSelectedTextColor : tabTextColor;
    }
}
