package com.garroto.hippo.hema_common_kmp;

/** Source of remote config values read by ConfigReader. */
public interface ConfigProvider {
    String getConfig(String group, String key, String defaultValue);
}
