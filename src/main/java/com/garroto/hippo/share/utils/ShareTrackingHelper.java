package com.garroto.hippo.share.utils;

import android.text.TextUtils;

import com.garroto.hippo.share.ui.core.PlatformItem;
import com.taobao.taopassword.data.f;

import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tracking of the share panel and of share links: spm strings and the click events.
 */
public final class ShareTrackingHelper {
    private static final String PAGE_SHARE = "Page_Share";

    private ShareTrackingHelper() {
    }

    /** spm "a.b.c.d" from the page's "a.b" and the control's c and d */
    public static String buildUtParams(String spmAB, String spmC, String spmD) {
        return join(spmAB, spmC, spmD);
    }

    /** spm of a panel control: the page's spmcnt with the control's type and name */
    public static String buildSpm(String spmcnt, String type, String seed) {
        return join(spmcnt, type, seed);
    }

    /** A tap on a channel of the panel (position from 0). */
    public static void trackChannelClick(String page, String spmcnt, PlatformItem item, int position,
                                         Map<String, String> args) {
        String channel = item == null || item.pName == null ? "other" : item.pName.name().toLowerCase(Locale.US);
        Map<String, String> params = args == null ? new HashMap<>() : new HashMap<>(args);
        params.put("channel", channel);
        UtTracker.click(page, "share_" + channel, buildSpm(spmcnt, "channel", String.valueOf(position + 1)), params);
    }

    /** A share link that opens its page at once. */
    public static void trackJump(f result) {
        Map<String, String> params = new HashMap<>();
        params.put("url", result == null ? "" : result.m);
        UtTracker.click(PAGE_SHARE, "share_jump", null, params);
    }

    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('.');
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
