/*
 * Loads the checkout page's skin (background, theme colour and title image) and hands it to an
 * AtmosphereCallback. fetchAtmosphere asks the ISkinProvider service for component data under a
 * fixed key. Success, error and a missing provider all lead to applyAtmosphere, with null data in
 * the last two cases. updateAtmosphere reads three string fields from the first array element,
 * falls back to empty strings, and posts the callback as a named task through TaskExecutor.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.skin.ISkinProvider;

/**
 * 设置皮肤工具类
 */
public class AtmosphereUpdater {
    /**
     * When set, each method here forwards its arguments to ipc$dispatch and skips its own body;
     * the anonymous callback and task classes carry their own hooks.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 设置皮肤
     */
    public static void applyAtmosphere(final AtmosphereCallback callback, JSONArray components) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("9102e2ee", new Object[] {callback, components});
            return;
        }
        updateAtmosphere(callback, components);
    }

    /**
     * 获取皮肤配置
     */
    public static void fetchAtmosphere(final AtmosphereCallback callback) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("4dada1c6", new Object[] {callback});
            return;
        }
        ISkinProvider provider = ServiceLocator.getInstance().getService(ISkinProvider.class);
        // With no skin service registered, the callback still runs and receives three empty
        // strings.
        if (provider == null) {
            updateAtmosphere(callback, null);
            return;
        }
        provider.requestSkinData(
                "2024113006",
                new DataCallback<JSONArray>() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onSuccess(JSONArray components) {
                        IpChange ipChange = $ipChange;
                        boolean isOverride2 = ipChange != null && (ipChange instanceof IpChange);
                        if (isOverride2) {
                            ipChange.ipc$dispatch("ad9ea590", new Object[] {this, components});
                            return;
                        }
                        AtmosphereUpdater.applyAtmosphere(callback, components);
                    }

                    @Override
                    public void onError(String msg) {
                        IpChange ipChange = $ipChange;
                        boolean isOverride2 = ipChange != null && (ipChange instanceof IpChange);
                        if (isOverride2) {
                            ipChange.ipc$dispatch("3dd7e573", new Object[] {this, msg});
                            return;
                        }
                        // A failed request falls back to the default look: the callback gets empty
                        // strings rather than not being called.
                        AtmosphereUpdater.applyAtmosphere(callback, null);
                    }
                });
    }

    private static void updateAtmosphere(final AtmosphereCallback callback, JSONArray components) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("67d092f", new Object[] {callback, components});
            return;
        }
        // These defaults are used when the array is null or empty, or when its first element
        // cannot be read as an object.
        String background = "";
        String themeColor = "";
        String titleImage = "";
        JSONObject data = null;
        try {
            // Only index 0 is read. Example:
            // [{"makeOrderBackground":"bg","makeOrderThemeColor":"red"}] yields ("bg", "red",
            // null), because getString returns null for a missing key instead of keeping the empty
            // default.
            if (components != null && !components.isEmpty()) {
                data = components.getJSONObject(0);
                if (data != null) {
                    background = data.getString("makeOrderBackground");
                }
            }
        } catch (Exception ignore) {
            // Clearing data here skips the second block, so a failed first read leaves all three
            // values empty.
            data = null;
        }
        // 背景读取成功后，后续字段读取失败时保留已读到的值
        if (data != null) {
            try {
                // If the theme colour read throws, neither it nor the title image is set, so both
                // stay empty while the background is kept.
                themeColor = data.getString("makeOrderThemeColor");
                titleImage = data.getString("makeOrderTitleImage");
            } catch (Exception ignore) {
            }
        }
        final String finalBackground = background;
        final String finalThemeColor = themeColor;
        final String finalTitleImage = titleImage;
        // The values are copied into finals so the task can capture them; the callback then runs
        // inside the posted task, not on the caller's stack.
        TaskExecutor.postTaskImmediate(new NamedTask("onUpdateAtmosphere") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                boolean isOverride2 = ipChange != null && (ipChange instanceof IpChange);
                if (isOverride2) {
                    ipChange.ipc$dispatch("5c510192", new Object[] {this});
                    return;
                }
                if (callback != null) {
                    callback.apply(finalBackground, finalThemeColor, finalTitleImage);
                }
            }
        });
    }

    // 回调协议
    public interface AtmosphereCallback {
        void apply(String background, String themeColor, String titleImage);
    }
}
