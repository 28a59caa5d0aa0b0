/*
 * Builds big-bitmap reports of type a_2 and sends them to up to two channels, each gated by its
 * own remote switch. A report is built either from image statistics or from a raw Bitmap. Both
 * builders go through buildBigBitmapReport, which fills the fixed fields and the extras map i, and
 * then add format, width, height and optional page context such as the map from getPageInfo.
 * buildReport sends the finished report through the biz error reporter, passes its extras map to a
 * custom tracking event, or both. Send failures are swallowed and show up only as false flags in
 * ReportResult.
 */
package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.e;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.a_2;
import com.taobao.phenix.request.ImageStatistics;
import com.taobao.phenix.request.c;
import com.taobao.phenix.request.d;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ImageReporter {

    /**
     * Submit a big bitmap report to the channels selected by the two flags.
     */
    public static ReportResult buildReport(
            a_2 report,
            boolean bizReport,
            boolean largeImage) {
        // Both flags start false, so a channel that was not requested, is switched off remotely or
        // threw still reads as not sent.
        ReportResult result = new ReportResult();
        if (bizReport) {
            result.bizReportSent = sendBizReport(report);
        }
        if (largeImage) {
            // The tracking channel gets only the extras map i, whose size entry from
            // buildBigBitmapReport feeds the tracking version field.
            result.largeImageSent = sendLargeImageReport(report.i);
        }
        return result;
    }

    /**
     * Send a report through the biz error reporter.
     *
     * @return {@code true} if submitted successfully, {@code false} otherwise.
     */
    public static boolean sendBizReport(a_2 report) {
        try {
            // The remote switch is read inside the try, so an error while reading it also returns
            // false instead of propagating.
            if (!RemoteConfig2.isLargeImageCrashReportEnabled()) {
                return false;
            }
            e.a().a(AppContextHolder.getContext(), report);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Send large-image statistics as a custom tracking event.
     *
     * @return {@code true} if submitted successfully, {@code false} otherwise.
     */
    public static boolean sendLargeImageReport(Map<String, Object> params) {
        try {
            if (!RemoteConfig2.isLargeImageCustomReportEnabled()) {
                return false;
            }

            // Convert Map<String,Object> to Map<String,String>
            Map<String, String> utMap = new HashMap<>();
            // String.valueOf turns numbers into their decimal text and null values into "null",
            // because utMap holds only strings.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                utMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            // The size is carried in the version field as "0.0.<size>.0"
            String sizeStr = utMap.get("size");
            // For example, a size of 2097152 bytes gives the version "0.0.2097152.0".
            String version = "0.0." + sizeStr + ".0";
            utMap.put(UtTracker.TrackingKeys.KEY_VERSION, version);

            UtTracker.track("Page_LargeImage", "large_image", 0, utMap);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // ============== Builder ==============

    public static a_2 buildStatisticsReport(
            ImageStatistics statistics,
            Map<String, Object> pageInfo) {
        // Each nullable source falls back to an empty string, or to 0 for width and height, before
        // it is used.
        ImageFormatInfo formatInfo = statistics.n();
        ImageStatistics.FromType fromType = statistics.b();
        c requestInfo = statistics.p();
        String url = (requestInfo != null && requestInfo.g() != null) ? requestInfo.g() : "";
        String fromTypeName = (fromType != null) ? fromType.name() : "";
        String format = (formatInfo != null) ? formatInfo.getFormatName() : "";
        String bizId = (statistics.b != null) ? statistics.b : "";

        // statistics.c() is passed as the size in bytes, which the shared builder formats into the
        // message and stores in the extras.
        a_2 report = buildBigBitmapReport(url, fromTypeName,
                statistics.c(), bizId);

        // Add format and size fields
        report.i.put("format", format);
        report.i.put("width", (requestInfo != null) ? requestInfo.j() : 0);
        report.i.put("height", (requestInfo != null) ? requestInfo.k() : 0);
        if (pageInfo != null) {
            // Page info is merged after the fixed entries, so any key it shares with them
            // overwrites that entry.
            report.i.putAll(pageInfo);
        }

        // Optional: resolve resource name from resId
        attachResourceName(report, requestInfo);

        return report;
    }

    /**
     * Build a report from a raw bitmap.
     */
    public static a_2 buildBitmapReport(
            @Nullable String requestUrl,
            @NonNull Bitmap bitmap,
            @Nullable String fromType,
            Map<String, Object> pageInfo) {
        // getConfig can return null for some bitmaps, hence the empty-string fallback for format.
        Bitmap.Config config = bitmap.getConfig();

        // getByteCount gives the bitmap's pixel memory in bytes, which becomes the report size.
        a_2 report = buildBigBitmapReport(
                fromType != null ? fromType : "",
                "FORM_BITMAP",
                bitmap.getByteCount(),
                requestUrl != null ? requestUrl : "");

        // Bitmap-specific fields
        report.i.put("format", (config != null) ? config.name() : "");
        // Density is stored as text, while width and height stay integers.
        report.i.put("density", String.valueOf(bitmap.getDensity()));
        report.i.put("width", bitmap.getWidth());
        report.i.put("height", bitmap.getHeight());
        if (pageInfo != null) {
            report.i.putAll(pageInfo);
        }

        return report;
    }

    // ============== Core report builder ==============

    private static a_2 buildBigBitmapReport(
            String requestUrl,
            String fromType,
            int sizeBytes,
            String bizId) {

        a_2 report = new a_2();
        report.a = "HA_BIG_BITMAP";
        report.b = AggregationType.CONTENT;
        report.c = requestUrl;

        // — "[sizeMB] URL_without_query"
        String sizeStr = String.format(Locale.US, "%.2f MB",
                sizeBytes / (1024.0 * 1024.0));
        // Locale.US keeps the decimal separator a dot on every device locale. Only the part before
        // the first '?' is kept for the message.
        int qIdx = requestUrl.indexOf('?');
        String urlNoQuery = qIdx >= 0
                ? requestUrl.substring(0, qIdx)
                : requestUrl;
        // For example, 5242880 bytes with a url of "a.png?w=1" gives the message "[5.00 MB]
        // a.png".
        report.d = "[" + sizeStr + "] " + urlNoQuery;

        report.e = "1.0";

        report.f = fromType;
        // The size is kept as text in this field and as an Integer in the extras map.
        report.g = String.valueOf(sizeBytes);

        // — BizId
        report.h = bizId;

        // — Original URL
        report.j = requestUrl;

        // — Extra key-value pairs
        report.i = new HashMap<>();
        // Only the extras copy of the url is percent-encoded; fields c and j keep the raw text.
        report.i.put("url", Uri.encode(requestUrl));
        // sendLargeImageReport reads this entry to build its version string.
        report.i.put("size", sizeBytes);
        report.i.put("sizeFormatted", sizeStr);
        report.i.put("fromType", fromType);
        report.i.put("bizId", bizId);

        report.l = null;

        return report;
    }

    // ============== Page info ==============

    /**
     * Collect current page context from the top activity.
     */
    public static Map<String, Object> getPageInfo() {
        // Both values start empty, so the map always holds topActivity and intentData, even with
        // no activity on the stack or when the lookup throws.
        String topActivity = "";
        String intentData = "";

        try {
            Activity topAct = ActivityStack.getTopActivity();
            if (topAct != null) {
                topActivity = topAct.getClass().getName();

                Intent intent = topAct.getIntent();
                intentData = (intent != null) ? intent.getDataString() : null;
            }

        } catch (Throwable ignored) {
        }

        Map<String, Object> map = new HashMap<>();
        map.put("topActivity", topActivity);
        // A null data string becomes empty before Uri.encode, which percent-encodes characters
        // such as ':' and '/' into %3A and %2F.
        map.put("intentData", Uri.encode(intentData != null ? intentData : ""));
        return map;
    }

    // ============== Helpers ==============

    /**
     * Try to resolve resource id to readable name.
     */
    private static void attachResourceName(a_2 report, c requestInfo) {
        try {
            d resourceInfo = (requestInfo != null) ? requestInfo.i() : null;
            // Id 0 is never a valid Android resource, so the lookup is skipped. getResourceName
            // throws for an unknown id, and the catch then simply leaves out resName.
            if (resourceInfo != null && resourceInfo.i != 0) {
                String resName = AppContextHolder.getContext()
                        .getResources().getResourceName(resourceInfo.i);
                report.i.put("resName", resName);
            }
        } catch (Throwable ignored) {
            // skip silently
        }
    }

    // ============== Result holder ==============

    public static final class ReportResult {
        /**
         * Set true only when the matching send method submitted without throwing.
         */
        public boolean bizReportSent;
        public boolean largeImageSent;
    }
}
