/*
 * Finds the current process name and a short suffix derived from it, caching both in static fields
 * for the process lifetime. getProcessName tries three sources in order:
 * ActivityThread.currentProcessName by reflection, the ActivityManager running-process list
 * matched by pid, then /proc/pid/cmdline. It moves on whenever a source gives an empty result. The
 * caches are plain static fields with no locking.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("PrivateApi")
public class ProcessNames {

  /**
   * 缓存的进程名
   */
  private static String cachedProcessName;
  /**
   * 缓存的进程名后缀
   */
  private static String cachedProcessSuffix;

  public static boolean isMainProcess(Context context) {
    if (context == null) {
      // A null context or an empty name is treated as the main process.
      return true;
    }
    String processName = getProcessName(context);
    String packageName = context.getPackageName();
    return TextUtils.isEmpty(processName) || TextUtils.equals(processName, packageName);
  }

  /**
   * Example: app:remote splits into two parts and yields remote, while app or a:b:c yields MAIN;
   * with a two-part split the second part is never empty, so after the first call the cache always
   * hits.
   */
  public static String getProcessSuffix(Context context) {
    if (!TextUtils.isEmpty(cachedProcessSuffix)) {
      return cachedProcessSuffix;
    }
    String processName = getProcessName(context);
    if (!TextUtils.isEmpty(processName)) {
      String[] items = processName.split(":");
      if (items.length == 2) {
        cachedProcessSuffix = items[1];
        return cachedProcessSuffix;
      }
    }
    cachedProcessSuffix = "MAIN";
    return cachedProcessSuffix;
  }

  public static String getProcessName(Context context) {
    if (!TextUtils.isEmpty(cachedProcessName)) {
      return cachedProcessName;
    }
    cachedProcessName = getProcessNameFromActivityThread();
    if (TextUtils.isEmpty(cachedProcessName)) {
      cachedProcessName = getProcessNameFromActivityManager(context);
    }
    if (TextUtils.isEmpty(cachedProcessName)) {
      cachedProcessName = getProcessNameFromProc();
    }
    // An empty name is cached when every source fails, but the isEmpty check above treats it as
    // uncached, so later calls retry all three sources.
    if (cachedProcessName == null) {
      cachedProcessName = "";
    }
    return cachedProcessName;
  }

  @SuppressLint("PrivateApi")
  private static String getProcessNameFromActivityThread() {
    String retName = null;
    // get from ActivityThread
    try {
      final Class<?> clzOfActivityThread = Class.forName("android.app.ActivityThread");
      // currentProcessName is static, hence invoke(null); any failure, including a missing method,
      // yields null.
      final Method method = clzOfActivityThread.getDeclaredMethod("currentProcessName");
      method.setAccessible(true);
      final String processName = (String) method.invoke(null);
      retName = processName;
    } catch (Throwable ignore) {
      // ignore
    }
    return retName;
  }

  private static String getProcessNameFromActivityManager(Context context) {
    if (context == null) {
      return null;
    }
    final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return null;
    }
    try {
      final int myPid = Process.myPid();
      final List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
      if (procList != null) {
        for (ActivityManager.RunningAppProcessInfo item : procList) {
          if (item == null) {
            continue;
          }
          // The list may hold other processes of the same app, so the entry is matched by pid.
          if (item.pid == myPid) {
            return item.processName;
          }
        }
      }
    } catch (Throwable ignored) {
      // ignored
    }
    return null;
  }

  private static String getProcessNameFromProc() {
    BufferedReader cmdlineReader = null;
    try {
      int myPid = Process.myPid();
      String processName;
      cmdlineReader = new BufferedReader(new FileReader("/proc/" + myPid + "/cmdline"));
      // cmdline is NUL-separated with no newline, so readLine returns the whole content; trim
      // strips trailing NULs because they fall below the space character.
      processName = cmdlineReader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable e) {
      // ignore
    } finally {
      if (cmdlineReader != null) {
        try {
          cmdlineReader.close();
        } catch (Throwable t) {
          // ignore
        }
      }
    }
    return null;
  }
}
