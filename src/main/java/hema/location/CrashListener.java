/*
 * Builds the extra key/value report that the crash reporter attaches to each caught crash, and
 * throttles itself per day. onCrashCaught is the entry point: it fills a map through the
 * safe-mode, runtime-environment and native-library helpers, and in debug builds it also appends
 * the stack trace to a file on external storage. It then bumps a per-day crash counter kept in
 * private SharedPreferences, and once that counter reaches 10 for the current day the listener
 * unregisters itself from the reporter. In every method except the constructor, a non-null
 * $ipChange diverts the call to ipc$dispatch and the local body is skipped.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nativelib.updater.SkeletonHelper;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.launcher.init.AppInitManager;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.navigation2.BaseTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashListener implements IUTCrashCaughtListener {
    /**
     * Hook slot: when non-null, each method below passes its arguments to ipc$dispatch with a
     * fixed key and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Returns the single eagerly created instance unless the hook slot routes the call elsewhere.
     */
    public static CrashListener getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? INSTANCE : (CrashListener) ipChange.ipc$dispatch("a6fe57e3", new Object[0]);
    }

    /**
     * Created at class load; with the private constructor, this is the only instance made in this
     * class.
     */
    private static final CrashListener INSTANCE = new CrashListener();

    private CrashListener() {
    }

    /**
     * Appends raw bytes to the file at filePath, creating it first if missing. Returns false if
     * createNewFile reports false or if opening or writing throws, and true otherwise. An
     * exception thrown by createNewFile is swallowed and the append is still attempted, so opening
     * the stream then decides the result; errors from close are ignored.
     */
    public static boolean appendToFile(String filePath, byte[] bytesToAppend) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        return false;
                    }
                } catch (Throwable e) {
                }
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file, true);
                fos.write(bytesToAppend);
                fos.flush();
            } catch (Throwable e) {
                // fos is still null when the FileOutputStream constructor itself threw, so there
                // is nothing to close.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ee) {
                    }
                }
                return false;
            }

            try {
                fos.close();
            } catch (IOException e) {
            }
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("a35a7c7d", new Object[]{filePath, bytesToAppend})).booleanValue();
    }

    /**
     * Called by the crash reporter with the crashing thread and throwable; the returned map is the
     * custom info attached to the report. Keys carry a trailing space, and values start with a
     * newline and tab, a layout that all the helpers follow.
     */
    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Map<String, Object> map = new HashMap<>();
            try {
                // Passes true when there is no throwable, which selects safe mode 2 instead of 1.
                addSafeModeInfo(throwable == null, map);
                addRuntimeEnvInfo(thread, throwable, map);
                addSoLibsInfo(throwable, map);

                // Debug-only trace dump: each crash appends a separator, a timestamp and the full
                // stack trace to app_exception.txt, so the file keeps growing across crashes.
                if (Env.isDebug() && throwable != null) {
                    String file = Environment.getExternalStorageDirectory() + File.separator + "app_exception.txt";
                    appendToFile(file, "\n\n--------------------------\n".getBytes());
                    appendToFile(file, (new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()) + "\n").getBytes());
                    appendToFile(file, Log.getStackTraceString(throwable).getBytes());
                }
            } catch (Throwable e) {
                // A helper failure is recorded under this key instead of escaping; entries that
                // earlier helpers already added stay in the map.
                map.put("CrashListener ", "error\n\t" + e);
            } finally {
                // Runs in finally so the count rises even when a helper throws.
                updateCrashCount();
            }

            // The count is read after the update, so the crash that brings today's count to 10
            // still returns its map and then clears the reporter's listener. Example: calls 1 to 9
            // of the day keep the listener, and the tenth removes it.
            if (getCrashCount() >= 10) {
                MotuCrashReporter.getInstance().setCrashCaughtListener(null);
            }
            return map;
        }
        return (Map) ipChange.ipc$dispatch("e4eed94e", new Object[]{this, thread, throwable});
    }

    private void addSafeModeInfo(boolean isCaughtCommon, Map<String, Object> customInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Sets mode 2 for a call without a throwable and 1 otherwise; the status is read after
            // setting, so the report shows the new mode.
            SafeModeManager.getInstance().setMode(isCaughtCommon ? 2 : 1);
            customInfo.put("SafeMode ", "\n\t" + SafeModeManager.getInstance().getStatus()
                    + "\n--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---");
        } else {
            ipChange.ipc$dispatch("8d794299", new Object[]{this, new Boolean(isCaughtCommon), customInfo});
        }
    }

    /**
     * Collects app state at crash time as tab-indented lines: thread name, startup readiness,
     * install and update flags, foreground state, top activity and, for tab activities, the
     * current tab and fragment, shop ids, the security check result, and then the reflective
     * details from RuntimeEnvCollector.
     */
    private void addRuntimeEnvInfo(Thread thread, Throwable throwable, Map<String, Object> customInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            StringBuilder stringBuilder = new StringBuilder();
            // A null thread is shown as the text null; RuntimeEnvCollector substitutes the current
            // thread on its own.
            stringBuilder.append("\n\tThreadName: ").append(thread == null ? "null" : thread.getName());
            stringBuilder.append("\n\tIsStartupFinish: ").append(AppInitManager.getInstance(AppContextHolder.get()).isReady());
            stringBuilder.append("\n\tisFirstRunAfterInstalled: ").append(ActivityStack.isFirstRunAfterInstalled());
            stringBuilder.append("\n\tisFirstRunAfterUpdate: ").append(ActivityStack.isFirstRunAfterUpdate());
            stringBuilder.append("\n\tpreVersion: ").append(ActivityStack.getPreVersion());
            stringBuilder.append("\n\tisCurrentInForeground: ").append(ActivityStack.isInForeground());
            Activity topActivity = ActivityStack.getTopActivity();
            stringBuilder.append("\n\tTopActivity: ").append(topActivity);
            if (topActivity instanceof BaseTabActivity) {
                stringBuilder.append("\n\tTopTab: ").append(((BaseTabActivity) topActivity).getCurrentTab());
                stringBuilder.append("\n\tTopTabFragment: ").append(((BaseTabActivity) topActivity).getCurrentTabFragment());
            }

            // No null check: if the lookup yields null, the next line throws and onCrashCaught
            // stores its error entry instead of RuntimeEnv.
            ILocationProvider locationProvider = ServiceLocator.getInstance().get(ILocationProvider.class);
            stringBuilder.append("\n\tshopIds: ").append(locationProvider.getShopIds());
            stringBuilder.append("\n\tmainShopId: ").append(AppContextHolder.mainShopId);
            stringBuilder.append("\n\tSecurityCheck: ").append(SecurityChecker.getCheckResult());
            RuntimeEnvCollector.appendRuntimeDetails(stringBuilder, thread, throwable);

            customInfo.put("RuntimeEnv ", stringBuilder.append("\n--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---").toString());
        } else {
            ipChange.ipc$dispatch("8fe17609", new Object[]{this, thread, throwable, customInfo});
        }
    }

    /**
     * Only an UnsatisfiedLinkError produces an SOLibs entry, which lists the .so files in the
     * app's native library directory and in the third-party so path; any other throwable adds
     * nothing.
     */
    private void addSoLibsInfo(Throwable throwable, Map<String, Object> customInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (throwable instanceof UnsatisfiedLinkError) {
                StringBuilder stringBuilder = new StringBuilder();

                String nativeLibraryDir = AppContextHolder.get().getApplicationInfo().nativeLibraryDir;
                appendLibDirInfo(stringBuilder, "NativeLibraryDir", nativeLibraryDir);
                String thirdSoPath = SkeletonHelper.getInstance().getThirdSoPath();
                appendLibDirInfo(stringBuilder, "ThirdSoPath", thirdSoPath);

                customInfo.put("SOLibs ", stringBuilder.append("\n--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---").toString());
            }
        } else {
            ipChange.ipc$dispatch("a6033758", new Object[]{this, throwable, customInfo});
        }
    }

    /**
     * Writes a header line with the directory path (a null path is shown as null) and then one
     * line per file whose name ends in .so. listFiles gives null for a missing or unreadable
     * directory, which leaves only the header. Example: a directory holding liba.so and b.txt adds
     * only liba.so.
     */
    private void appendLibDirInfo(StringBuilder stringBuilder, String dirName, String dirPath) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            stringBuilder.append("\n\t").append(dirName).append(": ").append(dirPath);

            if (dirPath == null) {
                return;
            }

            try {
                File file = new File(dirPath);
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        String fileName = f.getName();
                        if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".so")) {
                            stringBuilder.append("\n\t").append(fileName);
                        }
                    }
                }
            } catch (Throwable e) {
                // A failure while listing is written into the report instead of propagating.
                stringBuilder.append("\n\t").append("error: ").append(e);
            }
        } else {
            ipChange.ipc$dispatch("e97b4057", new Object[]{this, stringBuilder, dirName, dirPath});
        }
    }

    /**
     * Day-bucketed counter in the hmtxdCrash preferences: on the same day it increments
     * crashCount, and on a new day it resets the count to 1 and stores the new day. commit writes
     * synchronously, before a crashing process can exit.
     */
    private static void updateCrashCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            SharedPreferences sp = AppContextHolder.get().getSharedPreferences("hmtxdCrash", Context.MODE_PRIVATE);
            if (sp == null) {
                return;
            }

            long day = sp.getLong("crashDay", 0);
            // Gives whole days since the epoch in UTC at 86,400,000 ms per day; for example, 1.5
            // days' worth of millis gives 1.
            long currentTimeDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
            if (day == currentTimeDay) {
                int crashCount = sp.getInt("crashCount", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("crashCount", crashCount + 1);
                editor.commit();
            } else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("crashDay", currentTimeDay);
                editor.putInt("crashCount", 1);
                editor.commit();
            }
        } else {
            ipChange.ipc$dispatch("5889b6a", new Object[0]);
        }
    }

    /**
     * Returns today's crash count, or 0 when the stored day is a different day or nothing is
     * stored yet (the day then defaults to 0, which never equals the current day).
     */
    public static int getCrashCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            SharedPreferences sp = AppContextHolder.get().getSharedPreferences("hmtxdCrash", Context.MODE_PRIVATE);
            if (sp == null) {
                return 0;
            }

            long day = sp.getLong("crashDay", 0);
            long currentTimeDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
            if (day == currentTimeDay) {
                return sp.getInt("crashCount", 0);
            } else {
                return 0;
            }
        }
        return ((Number) ipChange.ipc$dispatch("57a83dc", new Object[0])).intValue();
    }
}
