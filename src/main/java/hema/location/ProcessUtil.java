package hema.location;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

/** The name of the process this code runs in (the package name for the main process). */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }

    public static String getProcessName() {
        return getCurrentProcessName();
    }

    public static boolean isMainProcess(Context context) {
        return context != null && TextUtils.equals(getCurrentProcessName(), context.getPackageName());
    }
}
