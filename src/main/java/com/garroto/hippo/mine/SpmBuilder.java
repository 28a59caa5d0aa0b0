/*
 * Builds dot-joined tracking strings from a fixed first segment and B, C and D segments,
 * lower-casing the whole result; a null C or D is appended as "null". buildDefaultSpm fixes B, so
 * buildDefaultSpm("Banner", 2) gives "a211289.8238533.banner.2".
 */
package com.garroto.hippo.mine;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * spm 拼装工具.
 */
public class SpmBuilder {

    public static transient volatile IpChange $ipChange;

    public static String buildDefaultSpm(String spmC, Object spmD) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (String) support.ipc$dispatch("357f6ed2", new Object[]{spmC, spmD});
        }

        return buildSpm("8238533", spmC, spmD);
    }

    public static String buildSpm(String spmB, String spmC, Object spmD) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (String) support.ipc$dispatch("c5e4d948", new Object[]{spmB, spmC, spmD});
        }

        StringBuilder spm = new StringBuilder();
        String preSpm = "a211289";
        return spm
                .append(preSpm)
                .append(".")
                .append(spmB)
                .append(".")
                .append(spmC)
                .append(".")
                .append(spmD)
                .toString()
                .toLowerCase();
    }

}
