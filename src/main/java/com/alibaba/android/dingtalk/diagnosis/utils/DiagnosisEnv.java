/*
 * Keeps process-wide static state for the diagnosis code. init records whether the app is
 * debuggable and finds the Application. loadProcessState swaps the stored pid and start time of
 * the previous run for those of this run. State lives in one SharedPreferences file per process,
 * named from the process name, so each process tracks its own previous run. isAnrDialogShown
 * compares the saved ANR-dialog pid with the previous pid, so loadProcessState must run first in
 * this process.
 */
package com.alibaba.android.dingtalk.diagnosis.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;

import com.alibaba.android.dingtalk.anrcanary.compat.ProcessNames;

/**
 * 环境变量查询类
 */
public class DiagnosisEnv {

    private static Application application;
    private static boolean debuggable;

    /**
     * Stays at Long.MAX_VALUE until loadProcessState runs, and also when no start time was stored.
     */
    private static long lastStartTime = Long.MAX_VALUE;

    /**
     * Null before loadProcessState runs, and -1 when the previous run left no record.
     */
    private static Integer lastPid;
    /**
     * Cached on the first isAnrDialogShown call and never refreshed, so a later saveAnrDialogPid
     * does not change the answer within this process.
     */
    private static Integer anrDialogPid;

    /**
     * 是否处于主线程
     *
     * @return 主线程为true，否则为false。
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 是否是Debug模式
     *
     * @return Debug模式为true，否则为false。
     */
    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * 获取上次进程的ID
     */
    public static Integer getLastPid() {
        return lastPid;
    }

    /**
     * 获取进程名称
     *
     * @param context 应用程序上下文。
     * @return 当前进程名。
     */
    public static String getProcessName(Context context) {
        return ProcessNames.getProcessName(context);
    }

    /**
     * 初始化
     *
     * @param context 应用程序上下文。
     */
    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null) {
            // A null info leaves debuggable at its earlier value, which is false unless an earlier
            // init set it.
            debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            // A context that is not an Application, such as an Activity, falls back to its
            // application context. If that is not an Application either, init throws
            // DiagnosisException.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
            } else {
                throw new DiagnosisException("Application object not found");
            }
        }
    }

    /**
     * 加载进程状态。
     *
     * @param context     application object
     * @param processName 进程名字
     */
    public static void loadProcessState(Context context, String processName) {
        SharedPreferences prefs = getPrefs(context, processName);
        // Must run once per process start. The old values are read before this run's pid and time
        // replace them, so a second call would read this run's own values as the previous ones.
        lastPid = prefs.getInt("pid", -1);
        lastStartTime = prefs.getLong("startTime", Long.MAX_VALUE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pid", Process.myPid());
        editor.putLong("startTime", System.currentTimeMillis());
        // apply writes to disk asynchronously, so the new values are visible in memory at once but
        // may not reach disk if the process dies right away.
        editor.apply();
    }

    public static void saveAnrDialogPid(Context context, String processName) {
        SharedPreferences prefs = getPrefs(context, processName);
        SharedPreferences.Editor editor = prefs.edit();
        // In the next run, loadProcessState copies this pid into lastPid, and isAnrDialogShown
        // then returns true.
        editor.putInt("anr_dialog_pid", Process.myPid());
        editor.apply();
    }

    public static void saveLong(Context context, String key, long value) {
        // Unlike loadProcessState, the file here follows the current process name instead of a
        // passed-in one.
        SharedPreferences prefs = getPrefs(context, getProcessName(context));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences prefs = getPrefs(context, getProcessName(context));
        // A missing key returns the current time, so a first read looks as if the value had just
        // been saved.
        return prefs.getLong(key, System.currentTimeMillis());
    }

    public static synchronized boolean isAnrDialogShown(Context context, String processName) {
        if (anrDialogPid == null) {
            SharedPreferences prefs = getPrefs(context, processName);
            anrDialogPid = prefs.getInt("anr_dialog_pid", -1);
        }
        // True only when a dialog pid was stored and equals the previous run's pid. For example,
        // stored 4321 with lastPid 4321 gives true, while a lastPid of null or -1 gives false.
        return anrDialogPid != -1 && anrDialogPid.equals(lastPid);
    }

    private static SharedPreferences getPrefs(Context context, String processName) {
        // Each process gets its own file: package pkg gives diagnosis_main, and pkg:push gives
        // diagnosis_push.
        String spName = "diagnosis_" + getProcessSuffix(context, processName).toLowerCase();
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    static String getProcessSuffix(Context context, String processName) {
        if (processName == null) {
            processName = "";
        }
        String mainProcessName = context.getPackageName();
        // A private process name such as pkg:remote becomes remote. Any name not starting with the
        // package is used whole, and null is treated as empty.
        if (processName.equals(mainProcessName)) {
            return "main";
        }
        String mainProcessPrefix = mainProcessName + ":";
        if (processName.startsWith(mainProcessPrefix)) {
            return processName.substring(mainProcessPrefix.length());
        }
        return processName;
    }
}
