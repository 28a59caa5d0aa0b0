package com.garroto.hippo.launcher.init.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.launcher.init.update.market.MarketSupportChecker;
import com.garroto.hippo.launcher.init.update.model.HMUpdateConfigInfo;
import com.garroto.hippo.launcher.init.update.mtop.MtopWdkUpdateReluRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.update.apk.MainUpdateData;

import hema.location.AppContextHolder;
import hema.location.CollectionUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The update's state and rules: the new main package the update library found, whether it is
 * downloaded (ready), and the prompt rules (HMUpdateConfigInfo) from the update rule page
 * (MtopWdkUpdateReluRequest: the first resource of the answer's first scene), with the device's
 * app market when it carries the update (MarketSupportChecker). The prompts are
 * spaced by the rule's frequency (download prompt) and eventFrequency (install prompt).
 */
public class UpdateConfigManager {

    private static final String PREFS = "hm_update_config";
    private static final String KEY_DOWNLOAD_PROMPT = "download_prompt_time";
    private static final String KEY_INSTALL_PROMPT = "install_prompt_time";

    private static volatile HMUpdateConfigInfo configInfo;
    private static volatile MainUpdateData mainUpdateData;
    private static volatile boolean ready;

    public interface ConfigCallback<T> {

        void onResult(T result);
    }

    /**
     * Asks for the update rules; the callback gets them on the main thread, or the defaults when
     * the request fails or the answer has none.
     */
    public static void requestConfig(final ConfigCallback<HMUpdateConfigInfo> callback) {
        RemoteBusiness.build(new MtopWdkUpdateReluRequest()).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                configInfo = parse(response);
                // a market of this device that has the update version takes the download
                MarketSupportChecker.getInstance().isMarketSupported(configInfo);
                callback.onResult(configInfo);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                callback.onResult(getConfigOrDefault());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                callback.onResult(getConfigOrDefault());
            }
        }).startRequest();
    }

    private static HMUpdateConfigInfo parse(MtopResponse response) {
        try {
            JSONObject data = JSON.parseObject(new String(response.getBytedata())).getJSONObject("data");
            JSONArray scenes = data.getJSONArray("scenes");
            JSONArray content = scenes.getJSONObject(0).getJSONArray("content");
            JSONArray resources = content.getJSONObject(0).getJSONArray("resources");
            if (CollectionUtils.isNotEmpty(resources)) {
                return resources.getJSONObject(0).toJavaObject(HMUpdateConfigInfo.class);
            }
        } catch (Exception e) {
            // an answer without the rule gives the defaults
        }
        return new HMUpdateConfigInfo();
    }

    private static HMUpdateConfigInfo getConfigOrDefault() {
        if (configInfo == null) {
            configInfo = new HMUpdateConfigInfo();
        }
        return configInfo;
    }

    public static HMUpdateConfigInfo getConfigInfo() {
        return configInfo;
    }

    /** A download prompt is allowed on Wi-Fi when the rule asks for it, and once per frequency. */
    public static boolean isDownloadAllowed() {
        HMUpdateConfigInfo info = getConfigOrDefault();
        if (info.onlyWifi && !isWifi()) {
            return false;
        }
        return takePrompt(KEY_DOWNLOAD_PROMPT, info.getFrequencyMillis());
    }

    /** An install prompt for a downloaded package is allowed once per eventFrequency. */
    public static boolean isInstallAllowed() {
        return ready && takePrompt(KEY_INSTALL_PROMPT, getConfigOrDefault().getEventFrequencyMillis());
    }

    private static boolean takePrompt(String key, long intervalMillis) {
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String versionKey = key + "_" + getUpdateVersion();
        long now = System.currentTimeMillis();
        long last = prefs.getLong(versionKey, 0L);
        if (last > 0 && now - last < intervalMillis) {
            return false;
        }
        prefs.edit().putLong(versionKey, now).apply();
        return true;
    }

    private static boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Checks for an update now (asked by the user: with none, says the app is up to date). */
    public static void checkUpdate() {
        EmasUpdateHelper.getInstance().checkUpdate(true);
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean downloaded) {
        ready = downloaded;
    }

    public static MainUpdateData getMainUpdateData() {
        return mainUpdateData;
    }

    public static void setMainUpdateData(MainUpdateData data) {
        mainUpdateData = data;
        ready = false;
    }

    public static String getUpdateVersion() {
        MainUpdateData data = mainUpdateData;
        return data == null ? null : data.version;
    }
}
