package hema.location;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's own version, from its package.
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    /** The installed version code, or 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
