/*
 * Fetches skin data from the ISkinProvider service and copies the first entry's background image
 * and tab colors into the ThemeConfig singleton. loadThemeConfig checks the skin switch and the
 * provider, then hands the JSON array to applyThemeConfig on success. That path resets the
 * singleton first and then notifies the optional callback through a posted task. The loader never
 * sets the enabled flag or skin name, so isAvailable also depends on setEnabled and setSkinName.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.skin.ISkinProvider;
import com.garroto.hippo.makeup.MakeupConfig;

/**
 * 皮肤数据加载器。
 */
public class ThemeConfigLoader {

    /**
     * 加载皮肤主题配置。
     * <p>
     * 数据来源：ISkinProvider（SKIN_ID = 2024113005）。
     * 返回数据：ThemeConfig 重置并填充后通过 callback 回调
     * 失败：ThemeConfig 保持不变，callback 不调用
     *
     * @param callback 加载完成回调，null 表示不需要回调
     */
    public static void loadThemeConfig(LoadCallback callback) {
        // With skins switched off or no provider registered, nothing is requested and the callback
        // is never called.
        if (!MakeupConfig.isSkinEnabled()){
            return;
        }
        ISkinProvider provider = ServiceLocator.getInstance().get(ISkinProvider.class);
        if (null == provider) {
            return;
        }
        provider.requestSkinData("2024113005", new DataCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray config) {
                applyThemeConfig(callback, config);

            }
            @Override
            public void onError(String error) {}
        });
    }

    public static void applyThemeConfig(LoadCallback callback, JSONArray config) {
        applyConfigArray(callback, config);
    }

    private static void applyConfigArray(LoadCallback callback, JSONArray config) {
        ThemeConfig theme = ThemeConfig.getInstance();
        // The reset comes first, so a null or empty array leaves every image and color cleared. An
        // exception partway through keeps the fields already set and clears the rest.
        theme.reset();
        if (null != config && !config.isEmpty()) {
            try {
                // Only the first element is read; any further entries are ignored.
                JSONObject themeConfig = config.getJSONObject(0);
                if (null != themeConfig) {
                    String backgroundImage = themeConfig.getString("mOrderBackgroundImage");
                    String textColor = themeConfig.getString("mOrderTabTextColor");
                    String indicatorColor = themeConfig.getString("mOrderTabIndicatorColor");
                    String selectedBgColor = themeConfig.getString("mOrderTabBackgroundSelectedColor");
                    // Empty values are skipped, so those fields stay null after the reset.
                    if (!TextUtils.isEmpty(backgroundImage)) {
                        theme.setBackgroundImage(backgroundImage);
                    }
                    if (!TextUtils.isEmpty(textColor)) {
                        theme.setTabTextColor(textColor);
                    }
                    if (!TextUtils.isEmpty(indicatorColor)) {
                        theme.setTabIndicatorColor(indicatorColor);
                    }
                    if (!TextUtils.isEmpty(selectedBgColor)) {
                        theme.setTabSelectedBgColor(selectedBgColor);
                    }
                }
            } catch (Exception e) {

            }
        }
        // The callback is posted even when nothing was applied, and it receives the shared
        // singleton, not a separate copy.
        TaskExecutor.postTaskImmediate(new NamedTask("MakeupAtmosphereUtils") {
            @Override
            public void run() {
                if (callback != null){
                    callback.onLoaded(theme);
                }
            }
        });

    }

    /**
     * 皮肤配置加载完成回调接口。
     */
    public interface LoadCallback {
        void onLoaded(ThemeConfig theme);
    }
}
