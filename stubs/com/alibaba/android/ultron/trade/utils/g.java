// Stand-in for the trade framework's response helper under its obfuscated name g: a(response) is
// the response's trace id (its "eagleeye-traceid" header), "" when it has none.
package com.alibaba.android.ultron.trade.utils;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class g {

    public static String a(MtopResponse response) {
        Map<String, List<String>> headers = response == null ? null : response.getHeaderFields();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if ("eagleeye-traceid".equalsIgnoreCase(entry.getKey()) && entry.getValue() != null
                        && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
        }
        return "";
    }
}
