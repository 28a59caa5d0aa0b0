/*
 * Builds the PendingIntent that opens the order detail page through the internal navigation
 * action, and makes time-based request codes. createPendingIntent packs the order id and
 * notification type into the intent as extras. generateRequestCode produces a value suited to the
 * requestCode parameter, so that different notifications get distinct PendingIntents rather than
 * one that is overwritten.
 */
package hema.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderDetailNotifier {
    public static transient volatile IpChange $ipChange;

    public OrderDetailNotifier() {
    }

    public static PendingIntent createPendingIntent(String orderId, Context context, int notifyType, int requestCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (PendingIntent) ipChange.ipc$dispatch("b3bba0a2", new Object[]{orderId, context, new Integer(notifyType), new Integer(requestCode)});
        }
        Intent intent = new Intent();
        intent.setAction("com.garroto.hippo.action.nav.INTERNAL_NAVIGATION");
        intent.setData(Uri.parse("https://h5.hemaos.com/orderdetail"));
        intent.addCategory("com.garroto.hippo.action.nav.INTERNAL_NAVIGATION");
        intent.addCategory("android.intent.category.DEFAULT");
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderid", orderId);
        intent.putExtra("notify_type", notifyType);
        // From Android 12 (API 31, S) onward, a PendingIntent must declare its mutability, so
        // FLAG_MUTABLE is added there. FLAG_UPDATE_CURRENT makes an existing PendingIntent with
        // the same request code take the new extras.
        PendingIntent activity = PendingIntent.getActivity(context, requestCode, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        intent.toUri(Intent.URI_INTENT_SCHEME);
        return activity;
    }

    // Day and time ("ddHHmmss") followed by the suffix; 0 if that does not parse as an int.
    public static int generateRequestCode(int suffix) {
        int parseInt;
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("a821938e", new Object[]{new Integer(suffix)})).intValue();
        }
        try {
            // For example, day 05 at 14:30:07 with suffix 3 gives "051430073", which parses to
            // 51430073. Day 31 at 23:59:59 with suffix 12 gives 3123595912, which exceeds
            // Integer.MAX_VALUE, so the result is 0.
            parseInt = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis())) + suffix);
        } catch (Exception unused) {
            parseInt = 0;
        }
        return parseInt;
    }
}
