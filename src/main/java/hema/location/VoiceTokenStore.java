/*
 * Keeps the voice access key pair and app key in static fields, loading them lazily from the
 * security component's static data store, and builds the JSON configuration that carries them
 * along with a device id and a fixed gateway address. It also persists one token with its save
 * time in ConfigCenter2 under the "search" group; getSavedToken returns it only while it is fresh,
 * and clearToken resets both entries.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.ut.device.UTDevice;

import mtopsdk.mtop.global.SDKUtils;

public class VoiceTokenStore {
    public static transient volatile IpChange $ipChange = null;
    /**
     * appKey and accessKeySecret are public and writable from outside, while accessKeyId is
     * private; all three start empty and are filled by loadCredentials.
     */
    public static String appKey = "";
    public static String accessKeySecret = "";
    private static String accessKeyId = "";

    public static JSONObject buildConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONObject) ipChange.ipc$dispatch("709f7788", new Object[0]);
        }
        loadCredentials();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ak_id", accessKeyId);
        jsonObject.put("ak_secret", accessKeySecret);
        jsonObject.put("app_key", appKey);
        jsonObject.put("device_id", UTDevice.getUtdid(AppContextHolder.getContext()));
        jsonObject.put("sdk_code", "nui_sdk_inc");
        jsonObject.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com/ws/v1");
        return jsonObject;
    }

    private static void loadCredentials() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[0]);
        } else if (!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret) && !TextUtils.isEmpty(appKey)) {
        } else {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(AppContextHolder.getContext());
            if (sgMgr != null) {
                IStaticDataStoreComponent storeComp = sgMgr.getStaticDataStoreComp();
                if (storeComp != null) {
                    accessKeyId = storeComp.getExtraData("nui_access_key");
                    accessKeySecret = storeComp.getExtraData("nui_access_secret");
                    appKey = storeComp.getExtraData("nui_appkey");
                }
            }
        }
    }

    public static AccessKeyCredentials getCredentials() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AccessKeyCredentials) ipChange.ipc$dispatch("aeb00828", new Object[0]);
        }
        loadCredentials();
        // A new credentials object is built on each call from the current static values.
        return new AccessKeyCredentials(accessKeyId, accessKeySecret);
    }

    public static void saveToken(String token) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{token});
            return;
        }
        // Null or empty tokens are ignored, leaving any earlier token and its time untouched.
        if (!TextUtils.isEmpty(token)) {
            // The time is saved with the same corrected clock that getSavedToken compares against.
            ConfigCenter2.getInstance().putLong("search", "search_voice_last_token_time", SDKUtils.getCorrectionTimeMillis());
            ConfigCenter2.getInstance().putString("search", "search_voice_last_token", token);
        }
    }

    /**
     * 返回 23 小时内保存的 token，否则返回 null
     */
    public static String getSavedToken() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[0]);
        }
        long savedTime = ConfigCenter2.getInstance().getLong("search", "search_voice_last_token_time", 0L);
        String token = ConfigCenter2.getInstance().getString("search", "search_voice_last_token", "");
        // 82800000 ms is 23 × 3600 × 1000. After clearToken the saved time is 0, so the difference
        // far exceeds the window and null is returned.
        if (SDKUtils.getCorrectionTimeMillis() - savedTime < 82800000L && !TextUtils.isEmpty(token)) {
            return token;
        }
        return null;
    }

    public static void clearToken() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("596b2eb", new Object[0]);
            return;
        }
        ConfigCenter2.getInstance().putLong("search", "search_voice_last_token_time", 0L);
        ConfigCenter2.getInstance().putString("search", "search_voice_last_token", "");
    }
}
