package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * The share kit's global settings from the config centre (group hippo_android_share): whether
 * WeChat mini-program cards are shared, and the tracking parameters added to a card share.
 */
public final class ShareGlobalConfig {

    /** The "share_global_config" value: {"miniProgramCard":true,"hmGlobalParam":{...},"trackParam":{...}} */
    public static class Config {
        public boolean miniProgramCard = true;
        public Map<String, String> hmGlobalParam;
        public Map<String, String> trackParam;
    }

    private ShareGlobalConfig() {
    }

    /** null when the value is absent or not JSON */
    public static Config getConfig() {
        String value = ShareConfig.getShareConfig("share_global_config", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return JSON.parseObject(value, Config.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Cards are on unless the config turns them off. */
    public static boolean isMiniProgramCardEnabled() {
        Config config = getConfig();
        return config == null || config.miniProgramCard;
    }
}
