package hema.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储：按 group（SharedPreferences 文件名）和 key 读写；只给 key 时用默认组。
 * 另有调试页写入的几项调试开关（环境、spdy、网络调试、内存泄漏 dump、police）。
 */
public final class ConfigCenter2 {

    private static final String DEFAULT_GROUP = "hm_config_center";
    private static final String DEBUG_GROUP = "hm_debug";

    private static volatile ConfigCenter2 instance;

    public static ConfigCenter2 getInstance() {
        if (instance == null) {
            synchronized (ConfigCenter2.class) {
                if (instance == null) {
                    instance = new ConfigCenter2();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(String group) {
        Context context = AppContextHolder.getContext();
        return context.getSharedPreferences(group == null ? DEFAULT_GROUP : group, Context.MODE_PRIVATE);
    }

    // ---- String ----

    public String getString(String group, String key, String defaultValue) {
        return prefs(group).getString(key, defaultValue);
    }

    public String getConfig(String group, String key, String defaultValue) {
        return getString(group, key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getConfig(key, defaultValue);
    }

    public String getConfig(String key, String defaultValue) {
        return getString(DEFAULT_GROUP, key, defaultValue);
    }

    public String getValue(String group, String key, String defaultValue) {
        return getString(group, key, defaultValue);
    }

    public void putString(String group, String key, String value) {
        prefs(group).edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        putString(DEFAULT_GROUP, key, value);
    }

    public void setString(String group, String key, String value) {
        putString(group, key, value);
    }

    public void setValue(String group, String key, String value) {
        putString(group, key, value);
    }

    // ---- boolean ----

    public boolean getBoolean(String group, String key, boolean defaultValue) {
        return prefs(group).getBoolean(key, defaultValue);
    }

    public void putBoolean(String group, String key, boolean value) {
        prefs(group).edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String group, String key, boolean value) {
        putBoolean(group, key, value);
    }

    // ---- int / long ----

    public int getInt(String group, String key, int defaultValue) {
        return prefs(group).getInt(key, defaultValue);
    }

    public void putInt(String group, String key, int value) {
        prefs(group).edit().putInt(key, value).apply();
    }

    public long getLong(String group, String key, long defaultValue) {
        return prefs(group).getLong(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getLong(DEFAULT_GROUP, key, defaultValue);
    }

    public void putLong(String group, String key, long value) {
        prefs(group).edit().putLong(key, value).apply();
    }

    public void putLong(String key, long value) {
        putLong(DEFAULT_GROUP, key, value);
    }

    public void remove(String group, String key) {
        prefs(group).edit().remove(key).apply();
    }

    // ---- 调试开关 ----

    /** 调试页选择的环境：0 线上、1 预发、2 日常 */
    public int getEnvTypeValue() {
        return getInt(DEBUG_GROUP, "env_mode", 0);
    }

    public void setEnvMode(int envMode) {
        putInt(DEBUG_GROUP, "env_mode", envMode);
    }

    /** 日常环境指定的服务端（为空时不走日常） */
    public String getDailyValue() {
        return getString(DEBUG_GROUP, "daily_value", "");
    }

    public void setSpdyStatus(String status) {
        putString(DEBUG_GROUP, "spdy_status", status);
    }

    public String getNetworkDebugSwitch() {
        return getString(DEBUG_GROUP, "network_debug", "off");
    }

    public String getLeakDumpSwitch() {
        return getString(DEBUG_GROUP, "leak_dump", "off");
    }

    public boolean isPoliceEnabled() {
        return getBoolean(DEBUG_GROUP, "police_enabled", false);
    }
}
