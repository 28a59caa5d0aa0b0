/*
 * Opens an app-market page for this app or a given package through a VIEW intent, and lists the
 * activities that can handle such an intent. openAppMarket passes the running app's package name
 * to openMarketPage, which picks the URI path with isXiaomiDevice(). queryMarketActivities checks
 * whether anything resolves and always builds the details form of the URI. Each static method
 * first hands off to $ipChange when it is set and returns the dispatch result instead of running
 * its own body.
 */
package hema.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class MarketLauncher {
    /**
     * Each method reads this volatile field into a local once, so the null test and the dispatch
     * use the same reference, and a value set on another thread is seen.
     */
    public static transient volatile IpChange $ipChange;

    public MarketLauncher() {
    }

    public static List<ResolveInfo> queryMarketActivities(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("962721e7", new Object[]{context});
        }

        Intent data = new Intent();
        data.setAction(Intent.ACTION_VIEW);
        data.setData(Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName()));
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, which are the
        // ones startActivity can pick for this intent.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(data, PackageManager.MATCH_DEFAULT_ONLY);
        // On Xiaomi devices fall back to any browsable VIEW handler
        if ((list == null || list.size() == 0) && DeviceUtils.isXiaomiDevice()) {
            data = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE);
            // Flags 0 drops the CATEGORY_DEFAULT filter, so this second query can match more
            // activities than the first; the list returned may still be null or empty.
            list = context.getPackageManager().queryIntentActivities(data, 0);
        }

        if (list != null) {
            StringBuffer resolvedPkgName = new StringBuffer();
            resolvedPkgName.append("resolved packages size: ").append(list.size());

            for (ResolveInfo ri : list) {
                resolvedPkgName.append("\n").append("resolved package info: ").append(ri.activityInfo.packageName);
            }

        }

        return list;
    }

    public static void openAppMarket(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9eca0fff", new Object[]{context});
            return;
        }

        openMarketPage(context, context.getApplicationContext().getPackageName());
    }

    public static void openMarketPage(Context context, String packageName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("61b6362a", new Object[]{context, packageName});
            return;
        }

        Uri uri;
        if (DeviceUtils.isXiaomiDevice()) {
            // When isXiaomiDevice() is true the comments path replaces details, with the same id
            // query built from packageName.
            uri = Uri.parse("market://comments?id=" + packageName);
        } else {
            uri = Uri.parse("market://details?id=" + packageName);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no market app can handle the intent
        }
    }
}
