/*
 * Static helpers shared by the canary. init records the context and ORs in the detection and
 * reporting switches; those switches then gate logging and choose which stack-trace getter is
 * used. It also stores the app version for each process and flags an update when the version
 * changes. Other helpers read thread stacks and compare them from their outermost frames, reach
 * the main MessageQueue (directly or by reflection) to add or remove sync barriers, and wrap
 * hashCode, equals and toString on arbitrary objects so their throwables are logged instead of
 * thrown. The rest covers empty checks, view paths, class-name masking and int/byte packing.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.android.dingtalk.anrcanary.base.aggre.StackAggregator;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessNames;
import com.alibaba.android.dingtalk.anrcanary.compat.SwitchConfig2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import hema.location.AnnotatedStackTraceElement;
import hema.location.AnnotatedThreadStackTraceGetterFactory;
import hema.location.EmptyStackTraceFallback;
import hema.location.FieldAccessor;
import hema.location.ForceThreadStackTraceGetterFactory;
import hema.location.ReflectionUtils;
import hema.location.ThreadStackTraceGetter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CanaryUtils {
    /**
     * Built at class load on the main looper. It serves getMainHandler, runOnMainThread, barrier
     * messages and the delayed viability report.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set true by checkAppVersion when the stored version is missing or differs from the current
     * one; nothing in this class sets it back to false.
     */
    public static boolean versionUpdated;
    /**
     * Takes effect only while the main switch is on: isLogEnabled ANDs this flag with isEnabled,
     * and isVerboseEnabled ANDs verboseEnabled with isLogEnabled.
     */
    public static boolean logEnabled;
    public static boolean verboseEnabled;
    /**
     * Package-private and set by init. getAppVersionName, checkAppVersion and getViewHierarchyPath
     * read it, and getViewHierarchyPath returns null while it is unset.
     */
    static Context appContext;
    private static boolean mainEnabled;
    private static boolean secondaryEnabled;

    /**
     * Both switches are ORed with their earlier values, so a later call passing false never turns
     * off a switch that is already on. appContext is assigned before checkAppVersion runs because
     * the version lookup and the preference key both read it.
     */
    public static void init(Context context, boolean detectEnabled, boolean reportEnabled) {
        appContext = context;
        mainEnabled = mainEnabled || detectEnabled;
        secondaryEnabled = secondaryEnabled || reportEnabled;

        // This takes the detectEnabled argument of this call, not the accumulated mainEnabled flag.
        ListenerDispatcher.setDebugThrow(detectEnabled);
        checkAppVersion();

        StackTraceConfig.applyConfig();
    }

    public static boolean isEnabled() {
        return mainEnabled;
    }

    public static boolean isSecondaryEnabled() {
        return secondaryEnabled;
    }

    /**
     * 两个开关都未开启时返回 true
     */
    public static boolean isDisabled() {
        return !isEnabled() && !isSecondaryEnabled();
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isLogEnabled() {
        return logEnabled && isEnabled();
    }

    public static boolean isVerboseEnabled() {
        return verboseEnabled && isLogEnabled();
    }

    /**
     * 已启用且 debugger 已连接或正在等待时返回 true
     */
    public static boolean isDebuggerAttached() {
        return isEnabled() && (Debug.isDebuggerConnected() || Debug.waitingForDebugger());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * A thread without a Looper gets null from myLooper, so the result is false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static <T> boolean isEmptyCollection(final Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isEmptyArray(final T[] elements) {
        return elements == null || elements.length == 0;
    }

    public static <K, V> boolean isEmptyMap(final Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmptySparseArray(SparseArray<T> elements) {
        return elements == null || elements.size() == 0;
    }

    // --- app version ---

    private static String cachedVersionName;

    /**
     * The record is keyed per process through getVersionKey, so each process tracks its own. A
     * missing record also counts as an update: on first run oldVersion is empty, so the current
     * name is stored and versionUpdated becomes true. An empty current name, meaning the lookup
     * failed, leaves both the record and the flag unchanged.
     */
    static void checkAppVersion() {
        final String curVersion = getAppVersionName();
        if (TextUtils.isEmpty(curVersion)) {
            return;
        }
        final String recordKey = getVersionKey(appContext);
        final String oldVersion = PrefUtils.getString(recordKey);
        if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(curVersion)) {
            PrefUtils.putString(recordKey, curVersion);
            if (isLogEnabled()) {
                ACLog.errorIfEnabled("appUpdate, oldVersion = " + oldVersion + ", newVersion = " + curVersion);
            }
            versionUpdated = true;
        }
    }

    /**
     * The key is the fixed prefix followed by whatever ProcessNames returns as this process's
     * suffix.
     */
    public static String getVersionKey(Context context) {
        String suffix = ProcessNames.getProcessSuffix(context);
        return "curAppVersion_" + suffix;
    }

    public static boolean isVersionUpdated() {
        return versionUpdated;
    }

    /**
     * Looked up once under the class lock, then cached. Any failure, including a null appContext
     * before init has run, caches the empty string, so the lookup is never retried and later calls
     * also return empty.
     */
    public static String getAppVersionName() {
        if (cachedVersionName == null) {
            synchronized (CanaryUtils.class) {
                if (cachedVersionName == null) {
                    try {
                        cachedVersionName = appContext.getPackageManager().getPackageInfo(
                                appContext.getPackageName(),
                                0
                        ).versionName;
                    } catch (Throwable exception) {
                        ACLog.errorWithThrowable(exception.getLocalizedMessage(), exception);
                        cachedVersionName = "";
                    }
                }
            }
        }
        return cachedVersionName;
    }

    /**
     * A null thread gives null, and so does any throwable from the getter, which is logged first.
     * EmptyStackTraceFallback.clearFallback runs only after a fetch that did not throw.
     */
    public static AnnotatedStackTraceElement[] getThreadStacks(Thread thread) {
        if (thread == null) {
            return null;
        }
        try {
            AnnotatedStackTraceElement[] stackTrace = getStackCollector().getThreadStackTrace(thread);
            EmptyStackTraceFallback.clearFallback();
            return stackTrace;
        } catch (Throwable throwable) {
            ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
            return null;
        }
    }

    /**
     * Verbose logging always selects the annotated getter. Otherwise the force switch selects the
     * forced getter; if it is off, the annotated getter is used only when both switches are off.
     * For example, main switch on, not verbose and force switch off gives the forced getter.
     */
    public static ThreadStackTraceGetter getStackCollector() {
        if (isVerboseEnabled()) {
            return AnnotatedThreadStackTraceGetterFactory.getThreadStackTraceGetter();
        }

        if (SwitchConfig2.shouldForceStackTrace()) {
            return ForceThreadStackTraceGetterFactory.getThreadStackTraceGetter();
        } else if (isDisabled()) {
            return AnnotatedThreadStackTraceGetterFactory.getThreadStackTraceGetter();
        } else {
            return ForceThreadStackTraceGetterFactory.getThreadStackTraceGetter();
        }
    }

    /**
     * Returns the lock descriptions of every frame, concatenated in frame order, rather than frame
     * text. Null or empty input gives an immutable empty list, so callers must not add to the
     * result.
     */
    public static List<String> flattenStackTraces(AnnotatedStackTraceElement[] stackTrace) {
        if (CanaryUtils.isEmptyArray(stackTrace)) {
            return Collections.emptyList();
        }
        final List<String> allLockInfo = new ArrayList<>();
        for (AnnotatedStackTraceElement stack : stackTrace) {
            allLockInfo.addAll(stack.getLockDescriptions());
        }
        return allLockInfo;
    }

    public static Thread[] getAllThreads() {
        // Find the root ThreadGroup to list all threads
        ThreadGroup rootGroup = null;
        // Climbs parents until getParent returns null; the last non-null group is the root, so
        // enumerate then reaches threads in every group.
        ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
        while (currentGroup != null) {
            rootGroup = currentGroup;
            currentGroup = currentGroup.getParent();
        }
        if (rootGroup == null) {
            return null;
        }
        // activeCount is only an estimate and threads may start before enumerate runs, so the
        // array is sized at twice the count. enumerate fills at most the array's length, and the
        // copy trims the unused tail. For example, 40 active threads give 80 slots, and 42 filled
        // yields a 42-element array.
        Thread[] slots = new Thread[rootGroup.activeCount() * 2];
        int filled = rootGroup.enumerate(slots);
        Thread[] result = new Thread[filled];
        System.arraycopy(slots, 0, result, 0, result.length);

        return result;
    }

    /**
     * Output is pretty-printed and keeps null map values. Any exception, or an OutOfMemoryError,
     * is logged and the error's stack-trace text is returned instead, so the caller always
     * receives a string.
     */
    public static String toJsonString(Object lostThreadInfo) {
        try {
            return JSON.toJSONString(
                    lostThreadInfo,
                    SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue
            );
        } catch (Exception | OutOfMemoryError throwable) {
            ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
            return Log.getStackTraceString(throwable);
        }
    }

    /**
     * Returns the hash that StackAggregator computes for the trace, not a count.
     */
    public static int aggregateCount(AnnotatedStackTraceElement[] stackTrace) {
        return StackAggregator.computeHash(stackTrace);
    }

    /**
     * Replaces each '$'-separated segment made only of digits with '*' and keeps named segments,
     * so 'a.B$1$Inner$23' becomes 'a.B$*$Inner$*'. Null or empty input gives an empty string, and
     * a name with no '$' or starting with '$' is returned unchanged. An empty segment, as after a
     * trailing '$', stays empty because isAllDigits rejects it.
     */
    public static String maskAnonymousClasses(String cls) {
        if (TextUtils.isEmpty(cls)) {
            return "";
        }
        int pos = cls.indexOf('$');
        if (pos <= 0) {
            return cls;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(cls.substring(0, pos));
        // pos holds the index of the '$' just consumed; the loop ends after the last segment, when
        // no further '$' is found.
        while (true) {
            sb.append('$');
            final int from = pos + 1;
            pos = cls.indexOf('$', from);
            String part;
            if (pos >= 0) {
                part = cls.substring(from, pos);
            } else {
                part = cls.substring(from);
            }
            if (isAllDigits(part)) {
                sb.append('*');
            } else {
                sb.append(part);
            }
            if (pos >= 0) {
                continue;
            }
            break;
        }

        return sb.toString();
    }

    /**
     * An empty string gives false. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isAllDigits(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void postAtTimeNow(Handler handler, Runnable runnable, Object token) {
        postAtTimeDelayed(handler, runnable, token, 0);
    }

    /**
     * Schedules against uptimeMillis, the clock Handler uses, and tags the post with token so it
     * can later be dropped with removeCallbacks(runnable, token). A null handler or runnable is
     * ignored without any log.
     */
    public static void postAtTimeDelayed(Handler handler, Runnable runnable, Object token, long delayMills) {
        if (handler == null || runnable == null) {
            return;
        }
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMills);
    }

    /**
     * Compares two stacks from their last (outermost) frames inward and stops at the first
     * difference. Returns 2 when both stacks have the same length and match entirely, 1 when the
     * matching tail reaches the threshold, and 0 otherwise; a null or empty stack gives 0.
     */
    public static int compareStacks(AnnotatedStackTraceElement[] lastTrace, AnnotatedStackTraceElement[] curTrace) {
        if (isEmptyArray(lastTrace) || isEmptyArray(curTrace)) {
            return 0;
        }

        int minLength = Math.min(lastTrace.length, curTrace.length);
        // The threshold is two thirds of the shorter stack, rounded up. Lengths 6 and 9 give
        // min(4, 6) = 4, so four matching outermost frames return 1. For two stacks of length 5
        // the threshold is 4: four matches return 1 and five return 2.
        int threshold = (int) Math.min(
                Math.ceil((float) lastTrace.length * 2 / 3),
                Math.ceil((float) curTrace.length * 2 / 3)
        );

        int matches = 0;
        for (int i = 0; i < minLength; i++) {
            if (lastTrace[lastTrace.length - 1 - i].equals(curTrace[curTrace.length - 1 - i])) {
                matches++;
            } else {
                break;
            }
        }
        if (matches == lastTrace.length && matches == curTrace.length) {
            return 2;
        }
        if (matches >= threshold) {
            return 1;
        }
        return 0;
    }

    public static MessageQueue getMessageQueue(Looper looper) {
        if (looper == null) {
            return null;
        }

        final MessageQueue queue;
        // API 23 and above read Looper.getQueue; older levels read the Looper field mQueue by
        // reflection. A null looper returns null before any report is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            queue = looper.getQueue();
        } else {
            queue = getMessageQueueBelowApi23(looper);
        }

        boolean success = queue != null;
        // When ViabilityManager grants the MESSAGE_QUEUE check through tryAcquire, the outcome
        // (queue found or not) is reported on the main handler 30 seconds later, not at once.
        if (ViabilityManager.getInstance().tryAcquire(ViabilityType.MESSAGE_QUEUE)) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViabilityManager.getInstance().report(
                            ViabilityType.MESSAGE_QUEUE,
                            success ? ViabilityResult.SUCCESS : ViabilityResult.FAIL,
                            0
                    );
                }
            }, 30 * 1000);
        }

        return queue;
    }

    /**
     * Built lazily by queueAccessor with double-checked locking; volatile so other threads see the
     * fully built accessor.
     */
    private static volatile FieldAccessor<MessageQueue> queueAccessor = null;

    /**
     * Any exception from building or reading the accessor is logged and gives null, which
     * getMessageQueue then reports as FAIL.
     */
    private static MessageQueue getMessageQueueBelowApi23(Looper looper) {
        try {
            return queueAccessor().get(looper);
        } catch (Exception exception) {
            ACLog.errorWithThrowable("[getMessageQueue] " + exception.getLocalizedMessage(), exception);
        }

        return null;
    }

    private static FieldAccessor<MessageQueue> queueAccessor() {
        if (queueAccessor == null) {
            synchronized (CanaryUtils.class) {
                if (queueAccessor == null) {
                    queueAccessor = new FieldAccessor<>(Looper.class, "mQueue");
                }
            }
        }
        return queueAccessor;
    }

    /**
     * MessageQueue.removeSyncBarrier is not public SDK API, so it is looked up and called on the
     * main queue by reflection. True means only that the reflective call returned without
     * throwing. A missing queue, a missing method or a thrown error all give false.
     */
    public static boolean removeSyncBarrier(int barrierToken) {
        final MessageQueue queue = getMessageQueue(Looper.getMainLooper());
        if (queue != null) {
            try {
                final Method method = ReflectionUtils.findMethod(
                        MessageQueue.class,
                        "removeSyncBarrier",
                        new Class[] { int.class }
                );
                if (method != null) {
                    method.invoke(queue, barrierToken);
                    return true;
                }
            } catch (Throwable exception) {
                ACLog.errorWithThrowable("[removeSyncBarrier] " + exception.getLocalizedMessage(), exception);
            }
        }

        return false;
    }

    public static void setMessageAsynchronous(Message message, boolean async) {
        // Message#setAsynchronous is called directly from API 22, by reflection below that
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            message.setAsynchronous(async);
        } else {
            ReflectionUtils.invokeMethod(Message.class, "setAsynchronous", message, new Object[] { async });
        }
    }

    /**
     * Builds a message owned by the main handler, puts the token in arg1, and queues it through
     * the hidden enqueueMessage at now plus uptimeDelay. It returns that call's result; an
     * exception is logged and gives false.
     */
    public static boolean enqueueBarrier(int token, long uptimeDelay) {
        final Message barrier = Message.obtain(getMainHandler());
        barrier.arg1 = token;
        final MessageQueue queue = getMessageQueue(Looper.getMainLooper());
        final Method method = ReflectionUtils.findMethod(
                queue,
                "enqueueMessage",
                Message.class, long.class
        );
        try {
            boolean result = (boolean) method.invoke(queue, barrier, SystemClock.uptimeMillis() + uptimeDelay);
            ACLog.info("enqueueBarrierMessage, token = " + token + ", result = " + result);
            // enqueueMessage refuses a message without a target, so the target is cleared only
            // after queuing. MessageQueue treats a queued message with a null target as a sync
            // barrier, and removeSyncBarrier later matches it by its arg1 token.
            barrier.setTarget(null);
            return result;
        } catch (Exception exception) {
            ACLog.errorWithThrowable(exception.getLocalizedMessage(), exception);
        }
        return false;
    }

    /**
     * This and the following Safe helpers call methods that arbitrary objects may override. Null
     * input gets a neutral value (0, an empty string, or for equalsSafe, true only when both are
     * null). Any throwable is logged and turned into 0, an empty string or false.
     */
    public static int hashCodeSafe(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            return obj.hashCode();
        } catch (Throwable exception) {
            ACLog.errorWithThrowable(exception.getLocalizedMessage(), exception);
            return 0;
        }
    }

    public static int hashCodeArraySafe(Object[] values) {
        if (values == null) {
            return 0;
        }
        try {
            return Arrays.hashCode(values);
        } catch (Throwable exception) {
            ACLog.errorWithThrowable(exception.getLocalizedMessage(), exception);
            return 0;
        }
    }

    public static String getClassNameSafe(Object obj) {
        if (obj == null) {
            return "";
        }
        try {
            return obj.getClass().getName();
        } catch (Throwable throwable) {
            ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
            return "";
        }
    }

    public static String toStringSafe(Object obj) {
        if (obj == null) {
            return "";
        }
        try {
            return obj.toString();
        } catch (Throwable throwable) {
            ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
            return "";
        }
    }

    public static String arrayToStringSafe(Object[] values) {
        if (values == null) {
            return "";
        }
        try {
            return Arrays.toString(values);
        } catch (Throwable throwable) {
            ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
            return "";
        }
    }

    public static boolean equalsSafe(Object ob1, Object ob2) {
        if (ob1 == null) {
            return ob2 == null;
        }
        try {
            return ob1.equals(ob2);
        } catch (Throwable e) {
            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            return false;
        }
    }

    /**
     * Arrays.equals already treats two null arrays as equal and a single null as unequal, so no
     * null check is needed. The catch covers element equals methods that throw.
     */
    public static boolean arraysEqualSafe(Object[] values1, Object[] values2) {
        try {
            return Arrays.equals(values1, values2);
        } catch (Throwable throwable) {
            ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
            return false;
        }
    }

    /**
     * Big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4} and -1 gives four
     * 0xFF bytes. bytesToInt reverses it.
     */
    public static byte[] intToBytes(int integer) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (integer >> 24);
        bytes[1] = (byte) (integer >> 16);
        bytes[2] = (byte) (integer >> 8);
        bytes[3] = (byte) integer;
        return bytes;
    }

    /**
     * Reads only the first four bytes, big-endian, so the array must hold at least four. Masking
     * with 0xFF stops sign extension; without it a 0xFF byte would widen to -1 and set every high
     * bit when ORed in.
     */
    public static int bytesToInt(byte[] bytes) {
        int integer = 0;
        integer |= (bytes[0] & 0xFF) << 24;
        integer |= (bytes[1] & 0xFF) << 16;
        integer |= (bytes[2] & 0xFF) << 8;
        integer |= (bytes[3] & 0xFF);
        return integer;
    }

    /**
     * Walks from the view up through every parent that is a View, appending 'SimpleName:idName'
     * entries separated by '|', child first, for example
     * 'TextView:title|LinearLayout:0|FrameLayout:content'. The walk stops at the first parent that
     * is not a View, including null. A null view, or no context yet, gives null.
     */
    public static String getViewHierarchyPath(View view) {
        if (view == null) {
            return null;
        }

        if (appContext == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        final Resources resources = appContext.getResources();
        while (true) {
            builder.append(view.getClass().getSimpleName()).append(":").append(getViewIdName(view, resources));
            final ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
                builder.append("|");
            } else {
                break;
            }
        }

        return builder.toString();
    }

    /**
     * Null resources, a view with no id, or an id whose entry name cannot be resolved all give
     * "0".
     */
    public static String getViewIdName(View view, Resources resources) {
        if (resources == null) {
            return "0";
        }
        int id = view.getId();
        String resName = "0";
        if (id != View.NO_ID) {
            try {
                resName = resources.getResourceEntryName(id);
            } catch (Throwable ignored) {
            }
        }
        return resName;
    }

    /**
     * True only when every prefix starts at least one stack line. A null info or an empty stack
     * list gives false, while an empty prefix list with stacks present gives true. Null lines are
     * skipped.
     */
    public static boolean matchesStackPrefixes(LostThreadInfo lostThreadInfo, List<String> prefixes) {
        final List<String> stacks = lostThreadInfo == null ? null : lostThreadInfo.getThreadStackList();
        if (CanaryUtils.isEmptyCollection(stacks)) {
            return false;
        }
        for (String prefix : prefixes) {
            boolean matches = false;
            for (String trace : stacks) {
                if (trace != null && trace.startsWith(prefix)) {
                    matches = true;
                    break;
                }
            }
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs inline when already on the main thread, so the runnable finishes before this returns;
     * otherwise it is posted to the main handler and this returns at once.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
