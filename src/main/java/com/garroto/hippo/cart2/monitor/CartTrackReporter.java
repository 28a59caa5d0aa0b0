/*
 * Sends cart monitoring events and builds error records, all under the fixed module name
 * "hemaCart2". The report methods hand a bucket name, codes and a formatted extra map straight to
 * NavMonitor. The build methods fill a ServerConfig instead, and fall back to the response's own
 * code and message when none are given. mapToString is the one formatter for every extra map, so
 * all events share its text format.
 */
package com.garroto.hippo.cart2.monitor;

import android.text.TextUtils;
import android.util.Pair;

import hema.location.NavMonitor;
import hema.location.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class CartTrackReporter {

    /**
     * With a response, its retCode and retMsg go into the extra text. With a null response, the
     * plain report is used and gets null as the response.
     */
    public static void reportResult(String bucketName, MtopResponse mtopResponse) {
        if (mtopResponse != null) {
            Map<String, String> extra = new HashMap<>();
            extra.put("retCode", mtopResponse.getRetCode());
            extra.put("retMsg", mtopResponse.getRetMsg());
            NavMonitor.reportResponseWithExtra("hemaCart2",
                    bucketName,
                    mapToString(extra),
                    mtopResponse);
        } else {
            NavMonitor.reportResponse("hemaCart2", bucketName, mtopResponse);
        }
    }

    public static void reportDetail(String bucketName,
                                    String code,
                                    String msg,
                                    Map<String, String> extra,
                                    MtopResponse mtopResponse) {
        NavMonitor.reportError("hemaCart2",
                bucketName,
                code,
                msg,
                mapToString(extra),
                mtopResponse);
    }

    /**
     * Always uses code "-1" and no extra map, so the extra text passed on is "".
     */
    public static void reportWithCode(String bucketName,
                                      String errMsg,
                                      MtopResponse mtopResponse) {
        reportDetail(bucketName, "-1", errMsg, null, mtopResponse);
    }

    /**
     * The short variants below pass null for the fields they leave out, so these fallbacks fill
     * them.
     */
    public static ServerConfig buildRecord(boolean errorCheck,
                                           String bucketId,
                                           String errorCode,
                                           String errorMsg,
                                           Map<String, String> extra,
                                           MtopResponse mtopResponse) {
        ServerConfig record = new ServerConfig();
        record.errorCheck = errorCheck;
        record.module = "hemaCart2";
        record.point = bucketId;
        // An empty or null code takes the response's retCode, or "-1" when the response is also
        // null. For example, a null code with a response whose retCode is "X" gives "X".
        record.errorCode = TextUtils.isEmpty(errorCode) ?
                (mtopResponse != null ? mtopResponse.getRetCode() : "-1") : errorCode;
        // The message falls back the same way, but to "" instead of "-1" when there is no
        // response.
        record.errorMsg = TextUtils.isEmpty(errorMsg) ?
                (mtopResponse != null ? mtopResponse.getRetMsg() : "") : errorMsg;
        record.extra = mapToString(extra);
        return record;
    }

    public static ServerConfig buildRecordWithExtra(boolean errorCheck,
                                                    String bucketId,
                                                    String errorMsg,
                                                    Map<String, String> extra,
                                                    MtopResponse mtopResponse) {
        return buildRecord(errorCheck, bucketId, null, errorMsg, extra, mtopResponse);
    }

    public static ServerConfig buildRecordSimple(boolean errorCheck,
                                                 String bucketId,
                                                 MtopResponse mtopResponse) {
        return buildRecord(errorCheck, bucketId, null, null, null, mtopResponse);
    }

    /**
     * Builds a one-entry map from the pair, for use as the extra argument above.
     */
    public static Map<String, String> pairToMap(Pair<String, String> pair) {
        Map<String, String> extra = new HashMap<>();
        extra.put(pair.first, pair.second);
        return extra;
    }

    /**
     * Null and empty maps both give "". Otherwise each entry is written in map iteration order, so
     * {a=1} becomes "{a: 1, }".
     */
    private static String mapToString(Map<String, String> extra) {
        if (extra == null || extra.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(", ");
        }
        sb.append("}");
        return sb.toString();
    }
}
