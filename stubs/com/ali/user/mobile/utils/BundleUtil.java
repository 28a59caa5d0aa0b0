/* Stand-in for the sign-in SDK's package check (ali.user BundleUtil): asks the package manager. */
package com.ali.user.mobile.utils;

import android.content.Context;

public class BundleUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
