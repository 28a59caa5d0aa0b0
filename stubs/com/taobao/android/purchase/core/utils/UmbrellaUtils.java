// Stand-in for the purchase core's business monitor (Umbrella): nothing is uploaded; each report is
// kept in memory (getReports) as "<point>|<values...>".
package com.taobao.android.purchase.core.utils;

import java.util.ArrayList;
import java.util.List;

public final class UmbrellaUtils {
    private static final List<String> REPORTS = new ArrayList<>();

    private UmbrellaUtils() {
    }

    public static synchronized List<String> getReports() {
        return new ArrayList<>(REPORTS);
    }

    private static synchronized void report(String point, Object... values) {
        StringBuilder sb = new StringBuilder(point);
        for (Object value : values) {
            sb.append('|').append(value);
        }
        REPORTS.add(sb.toString());
    }

    /** The first biz code of the order, or "" when there is none. */
    public static String getFirstBizCode(List<?> bizCodes) {
        return bizCodes == null || bizCodes.isEmpty() || bizCodes.get(0) == null ? "" : bizCodes.get(0).toString();
    }

    public static void commitTemplateDowngradeToNativeFail(String name, String url, String version) {
        report("templateDowngrade", name, url, version);
    }

    public static void commitTemplateDownloadFail(String url, String name, String version) {
        report("templateDownloadFail", url, name, version);
    }

    public static void commitBuildOrderSuccess(String bizCode, String detail) {
        report("buildOrderSuccess", bizCode, detail);
    }

    public static void commitCreateOrderSuccess(String bizCode, String detail) {
        report("createOrderSuccess", bizCode, detail);
    }

    public static void commitCreateOrderFail(String bizCode, String retCode, String retMsg, String detail) {
        report("createOrderFail", bizCode, retCode, retMsg, detail);
    }
}
