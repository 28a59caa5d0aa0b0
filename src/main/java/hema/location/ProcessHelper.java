package hema.location;

import android.app.Application;
import android.text.TextUtils;

/**
 * A processhelper designed to get current process type,
 * the implement idea is to get current process's name
 * and match it with pre-named custom process name.
 */

public class ProcessHelper {

    public static boolean isMainProcess(Application application) {
        // The main process name equals the package name exactly.
        return TextUtils.equals(ProcessUtil.getCurrentProcessName(), application.getPackageName());
    }

    public static boolean isChannelProcess(Application application) {
        // The channel process runs as "<package>:channel".
        return TextUtils.equals(ProcessUtil.getCurrentProcessName(), application.getPackageName() + ":channel");
    }
}
