/*
 * Holds the diagnosis on/off switch in a static concurrent map, so any thread can flip it with
 * setEnable and read it with isEnable. It reads as on until setEnable has been called.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 诊断开关
 */
public class DiagnosisSwitch {
    public static final String KEY_DIAGNOSIS_ENABLE = "diagnosis_enable_android";
    private static ConcurrentHashMap<String, Boolean> sBooleanConfig = new ConcurrentHashMap<>();

    /**
     * 设置诊断开关
     *
     * @param enable true:打开 false:关闭
     */
    public static void setEnable(boolean enable) {
        sBooleanConfig.put(KEY_DIAGNOSIS_ENABLE, enable);
    }

    public static boolean isEnable() {
        // The default is true, so diagnosis counts as enabled unless setEnable(false) ran earlier
        // in this process, since the map lives only in memory.
        return getBooleanConfig(KEY_DIAGNOSIS_ENABLE, true);
    }

    private static boolean getBooleanConfig(String key, boolean def) {
        if (sBooleanConfig.containsKey(key)) {
            Boolean ret = sBooleanConfig.get(KEY_DIAGNOSIS_ENABLE);
            if (ret == null) {
                return def;
            }
            return ret;
        }
        return def;
    }
}
