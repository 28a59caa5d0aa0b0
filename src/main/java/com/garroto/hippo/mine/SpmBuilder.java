package com.garroto.hippo.mine;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * spm 拼装工具.
 */
public class SpmBuilder {

    public static transient volatile IpChange $ipChange;

    /**
     * Fixes the second segment. For example, buildDefaultSpm("Btn", 2) gives
     * "a211289.8238533.btn.2".
     */
    public static String buildDefaultSpm(String param1, Object param2) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (String) support.ipc$dispatch("357f6ed2", new Object[]{param1, param2});
        }

        return buildSpm("8238533", param1, param2);
    }

    /**
     * Joins the prefix and three parts with dots, then lowercases the whole string. For example,
     * ("8244253", "Log_Off", 1) gives "a211289.8244253.log_off.1", and a null part appears as
     * "null".
     */
    public static String buildSpm(String param1, String param2, Object param3) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (String) support.ipc$dispatch("c5e4d948", new Object[]{param1, param2, param3});
        }

        StringBuilder spm = new StringBuilder();
        String preSpm = "a211289";
        return spm
                .append(preSpm)
                .append(".")
                .append(param1)
                .append(".")
                .append(param2)
                .append(".")
                .append(param3)
                .toString()
                .toLowerCase();
    }

}
