/*
 * Decides whether the app is in the background and finds the activity on top, by reading the root
 * views of the process's windows. getWindowViews picks a source by SDK level: the public
 * WindowInspector call from Q on, and below that reflection into the window manager's private
 * fields, whose Class and Field lookups are cached in static fields. hasNoShownWindow and
 * findActivityFromViews then scan that list. It also pulls this process's not-responding record
 * from ActivityManager and reads /proc/self/cgroup to check whether the process sits in a
 * background cgroup.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnrUtils {
    /**
     * Captured once when the class loads; getAnrSystemInfo matches error records against these.
     */
    private static final int pid = android.os.Process.myPid();
    private static final int uid = android.os.Process.myUid();
    /**
     * Each cached Class or Field below has a loaded flag beside it, set after the first lookup
     * whether it succeeded or not, so a missing class or field is logged once and later calls
     * return null without retrying.
     */
    private static boolean windowManagerImplLoaded = false;
    private static Class windowManagerImplClass = null;
    private static boolean windowManagerGlobalLoaded = false;
    private static Class windowManagerGlobalClass = null;
    private static boolean globalFieldLoaded = false;
    private static Field globalField = null;
    private static boolean globalViewsFieldLoaded = false;
    private static Field globalViews = null;
    private static boolean globalViewsAltLoaded = false;
    private static Field globalViewsAlt = null;
    private static boolean implViewsFieldLoaded = false;
    private static Field implViews = null;

    /**
     * Reports background only when a views list was obtained and none of its views is shown; a
     * null context, a null list or any exception gives false, so an unknown state counts as
     * foreground.
     */
    public static boolean isAppInBackground() {
        try {
            Context context = CanaryUtils.getContext();
            if (context == null) {
                return false;
            }

            return hasNoShownWindow(getWindowViews(context));
        } catch (Throwable e) {
            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
        }
        return false;
    }

    /**
     * Returns null when no context is available or no window list can be read.
     */
    public static Activity getTopActivity() {
        Context context = CanaryUtils.getContext();
        if (context == null) {
            return null;
        }

        return findActivityFromViews(getWindowViews(context));
    }

    /**
     * Picks the newest path the running SDK supports; below ICE_CREAM_SANDWICH no branch matches
     * and null is returned. Exceptions from any path, including those getFieldValue lets through,
     * are logged here and also yield null.
     */
    public static List getWindowViews(Context context) {
        if (context == null) {
            return null;
        }

        try {
            if (isSdkAtLeast(Build.VERSION_CODES.Q)) {
                return getGlobalWindowViews();
            } else if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
                return getWindowViewsV19(context);
            } else if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                return getWindowViewsV17(context);
            } else if (isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                return getWindowViewsV14(context);
            }
        } catch (Throwable e) {
            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * Repeats the SDK check so the Q-only API call is guarded inside this method as well.
     */
    private static List getGlobalWindowViews() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                WindowInspector.getGlobalWindowViews() : null;
    }

    private static List getWindowViewsV19(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }

        // Reads the window manager's mGlobal object, then its mViews field, which on this path is
        // expected to hold a List.
        Object globalWm = getFieldValue(windowManager, getGlobalField());
        if (globalWm == null) {
            return null;
        }

        Object views = getFieldValue(globalWm, getGlobalViewsField());
        return views instanceof List? (List) views : null;
    }

    private static List getWindowViewsV17(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }

        Object globalWm = getFieldValue(windowManager, getGlobalField());
        if (globalWm == null) {
            return null;
        }

        // On this path mViews is expected to be an array; it is wrapped as a fixed-size List, and
        // any other type gives null.
        Object views = getFieldValue(globalWm, getGlobalViewsAltField());
        return views == null? null : views.getClass().isArray()?
                Arrays.asList((Object[]) views) : null;
    }

    private static List getWindowViewsV14(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }

        // Here the views array is read straight from the window manager instance, with no global
        // object in between.
        Object views = getFieldValue(windowManager, getImplViewsField());
        return views == null? null : views.getClass().isArray()?
                Arrays.asList((Object[]) views) : null;
    }

    /**
     * A null list returns false (state unknown) but an empty list returns true; entries that are
     * not Views are ignored, so a list holding only such entries also returns true.
     */
    public static boolean hasNoShownWindow(List views) {
        if (views == null) {
            return false;
        }

        if (views.isEmpty()) {
            return true;
        }

        for (Object view : views) {
            if (view instanceof View && ((View) view).isShown()) {
                return false;
            }
        }
        return true;
    }

    public static Activity findActivityFromViews(List views) {
        if (views == null) {
            return null;
        }

        if (views.isEmpty()) {
            return null;
        }

        // Walks from the last entry to the first, so later-added windows are checked first; the
        // first shown window whose content view belongs to a live activity wins.
        for (int i = (views.size() - 1); i >= 0; i--) {
            Object view = views.get(i);
            if (!(view instanceof View)) {
                continue;
            }

            View decorView = (View) view;
            if (!decorView.isShown()) {
                continue;
            }

            // Only windows with a content view are treated as activity windows. Finishing
            // activities, and from JELLY_BEAN_MR1 destroyed ones, are skipped, and the search
            // goes on to earlier windows.
            View content = decorView.findViewById(android.R.id.content);
            if (content != null) {
                Activity activity = getActivity(content.getContext());
                if (activity != null &&
                        !activity.isFinishing() &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                                !activity.isDestroyed())) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Unwraps nested ContextWrappers through getBaseContext until an Activity is reached; a null
     * or non-wrapper context yields null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Loads the class by name at most once; a ClassNotFoundException is logged and the null result
     * is kept.
     */
    private static Class getWindowManagerImplClass() {
        if (windowManagerImplClass == null && !windowManagerImplLoaded) {
            try {
                windowManagerImplClass = Class.forName("android.view.WindowManagerImpl");
            } catch (ClassNotFoundException e) {
                ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            }
            windowManagerImplLoaded = true;
        }
        return windowManagerImplClass;
    }

    private static Class getWindowManagerGlobalClass() {
        if (windowManagerGlobalClass == null && !windowManagerGlobalLoaded) {
            try {
                windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            } catch (ClassNotFoundException e) {
                ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            }
            windowManagerGlobalLoaded = true;
        }
        return windowManagerGlobalClass;
    }

    /**
     * If the owning class is missing, returns null without setting the loaded flag; otherwise
     * looks up the declared field once and caches the outcome.
     */
    private static Field getGlobalField() {
        Class clz = getWindowManagerImplClass();
        if (clz != null && globalField == null && !globalFieldLoaded) {
            try {
                globalField = clz.getDeclaredField("mGlobal");
            } catch (NoSuchFieldException e) {
                ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            }
            globalFieldLoaded = true;
        }
        return globalField;
    }

    /**
     * Same caching pattern as getGlobalField, applied to the mViews field of the global class.
     */
    private static Field getGlobalViewsField() {
        Class clz = getWindowManagerGlobalClass();
        if (clz != null && globalViews == null && !globalViewsFieldLoaded) {
            try {
                globalViews = clz.getDeclaredField("mViews");
            } catch (NoSuchFieldException e) {
                ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            }
            globalViewsFieldLoaded = true;
        }
        return globalViews;
    }

    /**
     * Keeps its own cache and loaded flag for the mViews field read on the JELLY_BEAN_MR1 path.
     */
    private static Field getGlobalViewsAltField() {
        Class clz = getWindowManagerGlobalClass();
        if (clz != null && globalViewsAlt == null && !globalViewsAltLoaded) {
            try {
                globalViewsAlt = clz.getDeclaredField("mViews");
            } catch (NoSuchFieldException e) {
                ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            }
            globalViewsAltLoaded = true;
        }
        return globalViewsAlt;
    }

    /**
     * Looks up mViews on the impl class itself, for the path used before JELLY_BEAN_MR1.
     */
    private static Field getImplViewsField() {
        Class clz = getWindowManagerImplClass();
        if (clz != null && implViews == null && !implViewsFieldLoaded) {
            try {
                implViews = clz.getDeclaredField("mViews");
            } catch (NoSuchFieldException e) {
                ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            }
            implViewsFieldLoaded = true;
        }
        return implViews;
    }

    /**
     * A null field gives null. Access is forced open on each call; access and security failures
     * are logged and give null, while other reflection errors, such as a target of the wrong type,
     * propagate to the caller.
     */
    private static Object getFieldValue(Object target, Field field) {
        if (field == null) {
            return null;
        }

        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException | SecurityException e) {
            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * Scans ActivityManager's list of processes in an error state and returns the first
     * not-responding record for this process's pid, as a map with keys tag, shortMsg, longMsg,
     * stackTrace and processName. A missing context, ActivityManager or list, a failing call, or
     * no matching record each give an empty immutable map.
     */
    public static Map<String, Object> getAnrSystemInfo() {
        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("[getANRSystemInfo] start");
        }

        Context context = CanaryUtils.getContext();
        if (context == null) {
            return Collections.emptyMap();
        }

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("[getANRSystemInfo] procList == null");
            }
            return Collections.emptyMap();
        }

        List<ProcessErrorStateInfo> infos = null;
        try {
            infos = am.getProcessesInErrorState();
        } catch (Throwable e) {
            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
        }

        if (infos == null) {
            return Collections.emptyMap();
        }

        for (ProcessErrorStateInfo info : infos) {
            if (info == null) {
                continue;
            }

            // A not-responding record under another uid belongs to a different app and is skipped
            // with a log line.
            if (info.uid != uid &&
                    info.condition == ProcessErrorStateInfo.NOT_RESPONDING) {
                if (CanaryUtils.isLogEnabled()) {
                    ACLog.errorIfEnabled("[getANRSystemInfo] maybe received other apps ANR signal");
                }
                continue;
            }

            // Records for other pids of the same uid, and records for this pid whose condition is
            // not NOT_RESPONDING, fall through and are ignored.
            if (info.pid == pid &&
                    info.condition == ProcessErrorStateInfo.NOT_RESPONDING) {
                if (CanaryUtils.isLogEnabled()) {
                    ACLog.errorIfEnabled("[getANRSystemInfo] found anr error");
                }

                Map<String, Object> result = new HashMap<>();
                result.put("tag", info.tag);
                result.put("shortMsg", info.shortMsg);
                result.put("longMsg", info.longMsg);
                result.put("stackTrace", info.stackTrace);
                result.put("processName", info.processName);
                return result;
            }
        }
        return Collections.emptyMap();
    }

    public static boolean isCgroupBackground() {
        String cgroup = readCgroup();
        return isBackgroundProcess(cgroup);
    }

    /**
     * Null or empty cgroup text is treated as background. When neither a cpuset nor a schedtune
     * entry appears, the answer falls back to the window check in isAppInBackground. Otherwise,
     * text containing a line such as 4:cpuset:/background gives true, while text whose only entry
     * is cpuset:/foreground gives false.
     */
    public static boolean isBackgroundProcess(String cgroup) {
        if (TextUtils.isEmpty(cgroup)) {
            return true;
        }

        if (!cgroup.contains("cpuset") &&
                !cgroup.contains("schedtune")) {
            return isAppInBackground();
        }

        return cgroup.contains("cpuset:/background") ||
                cgroup.contains("schedtune:/background");
    }

    /**
     * Read through FileUtils.readFile, so an unreadable file gives an empty string and each line
     * comes back ending in a newline.
     */
    public static String readCgroup() {
        return FileUtils.readFile(new File("/proc/self/cgroup"));
    }
}
