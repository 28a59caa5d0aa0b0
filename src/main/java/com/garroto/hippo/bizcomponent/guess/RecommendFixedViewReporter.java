/*
 * Records a snapshot of a list's state each time a fixed view is attached, and adds the most
 * recent snapshot to crash reports. recordAttach calls buildDetails, which gathers the view and
 * adapter state, walks the context chain to an Activity and walks the fragment tree to the
 * fragment that holds the list. It stores the result as a string, plus an elapsed-realtime
 * timestamp, in static volatile fields. It then registers CrashListener with MotuCrashReporter
 * once. On a crash the listener reads those fields and reports the snapshot and the milliseconds
 * since the attach. Failures while recording are swallowed, so they never reach the caller.
 */
package com.garroto.hippo.bizcomponent.guess;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RecommendFixedViewReporter {
    /**
     * When this field is set, each method passes its call through it and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Crash hook that returns the latest attach snapshot as extra key/value data for the crash
     * report.
     */
    public static final class CrashListener implements IUTCrashCaughtListener {
        public static transient volatile IpChange $ipChange;

        private CrashListener() {
        }

        @Override
        public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (Map<String, Object>) ipChange.ipc$dispatch("e4eed94e", new Object[]{this, thread, throwable});
            }
            // No attach has been recorded yet, so no extra data is contributed.
            String attachedInfo = RecommendFixedViewReporter.getAttachedInfo();
            if (attachedInfo == null) {
                return null;
            }
            Map<String, Object> result = new HashMap<>();
            result.put("recommend_fixed_view_attached", attachedInfo);
            // Both values come from the same monotonic clock. An attach at 10000 ms and a crash at
            // 12500 ms give 2500.
            result.put("recommend_fixed_view_attached_elapsed_ms",
                    SystemClock.elapsedRealtime() - RecommendFixedViewReporter.getAttachedTime());
            return result;
        }
    }

    //最近一次添加fixedView的信息
    private static volatile String attachedInfo;
    /**
     * Taken from SystemClock.elapsedRealtime, so wall-clock changes do not affect it. It stays 0
     * until the first successful recordAttach.
     */
    private static volatile long attachedTimeMs;

    /**
     * Guards against installing the crash listener more than once. It is reset to false when
     * installation throws.
     */
    private static final AtomicBoolean listenerRegistered = new AtomicBoolean(false);

    /**
     * Overwrites the previous snapshot, so only the latest attach is kept. If buildDetails throws,
     * for example on a null fixedView or adapter, the error is swallowed and the older snapshot
     * stays in place. The listener is registered only after a snapshot has been stored.
     */
    public static void recordAttach(ViewGroup recyclerView, View fixedView, int viewType, RecommendFixedViewAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("b791f0f", new Object[]{recyclerView, fixedView, Integer.valueOf(viewType), adapter});
            return;
        }
        try {
            Map<String, String> details = buildDetails(recyclerView, fixedView, viewType, adapter);
            // LinkedHashMap keeps insertion order, so the string reads "{viewType=...,
            // fixedView=..., attachedParent=..., ...}" in the order the keys are put.
            attachedInfo = details.toString();
            attachedTimeMs = SystemClock.elapsedRealtime();
            registerCrashListener();
        } catch (Throwable ignored) {
        }
    }

    public static String getAttachedInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[0]);
        }
        return attachedInfo;
    }

    public static long getAttachedTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("57a83dd", new Object[0])).longValue();
        }
        return attachedTimeMs;
    }

    /**
     * Requires non-null fixedView, recyclerView and adapter. Null values are reported as "none" by
     * describeClass. The RecyclerView-only keys appear only when the group is an androidx
     * RecyclerView.
     */
    private static Map<String, String> buildDetails(ViewGroup recyclerView, View fixedView, int viewType, RecommendFixedViewAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (Map) ipChange.ipc$dispatch("3db6b6e3", new Object[]{recyclerView, fixedView, Integer.valueOf(viewType), adapter});
        }
        ViewParent parent = fixedView.getParent();
        Map<String, String> details = new java.util.LinkedHashMap<>();
        details.put("viewType", String.valueOf(viewType));
        details.put("fixedView", describeClass(fixedView));
        details.put("attachedParent", describeClass(parent));
        // True only when the fixed view's current parent is this exact group instance. A detached
        // view has a null parent, which gives "none" above and false here.
        details.put("attachedToSameParent", String.valueOf(parent == recyclerView));
        details.put("recyclerView", describeClass(recyclerView));
        if (recyclerView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) recyclerView;
            details.put("isAnimating", String.valueOf(rv.isAnimating()));
            details.put("isComputingLayout", String.valueOf(rv.isComputingLayout()));
            details.put("scrollState", String.valueOf(rv.getScrollState()));
            details.put("layoutManager", describeClass(rv.getLayoutManager()));
            details.put("itemAnimator", describeClass(rv.getItemAnimator()));
        }
        details.put("startViews", String.valueOf(adapter.getStartViewCount()));
        details.put("endViews", String.valueOf(adapter.getEndViewCount()));
        details.put("itemCount", String.valueOf(adapter.getItemCount()));
        details.put("innerAdapter", describeClass(adapter.getInnerAdapter()));
        // findActivity may return null. Then "activity" is "none", and describeFragments also
        // returns "none".
        Activity activity = findActivity(recyclerView.getContext());
        details.put("activity", describeClass(activity));
        details.put("fragment", describeFragments(activity, recyclerView));
        return details;
    }

    private static void registerCrashListener() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("5889b6a", new Object[0]);
            return;
        }
        // 崩溃监听只注册一次，注册失败时允许下次重试
        if (!listenerRegistered.compareAndSet(false, true)) {
            // compareAndSet lets only one caller claim the flag, even when calls run concurrently.
            // Every later call returns here.
            return;
        }
        try {
            MotuCrashReporter.getInstance().setCrashCaughtListener(new CrashListener());
        } catch (Throwable ignored) {
            listenerRegistered.set(false);
        }
    }

    //从context找到对应的Activity
    private static Activity findActivity(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (Activity) ipChange.ipc$dispatch("2f4ef248", new Object[]{context});
        }
        // Unwraps ContextWrapper layers through getBaseContext until one of them is an Activity.
        // Reaching a context that is not a ContextWrapper, or a null base, ends the loop with
        // null.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Builds a ">"-joined chain of fragment class names, from the activity's top-level fragment
     * that contains the view down through nested child fragments, such as "p.Outer>p.Inner". It
     * returns "none" when no fragment matches or the activity is not a FragmentActivity.
     */
    private static String describeFragments(Activity activity, View recyclerView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("790ac8", new Object[]{activity, recyclerView});
        }
        if (!(activity instanceof androidx.fragment.app.FragmentActivity)) {
            return "none";
        }
        StringBuilder builder = new StringBuilder();
        androidx.fragment.app.FragmentManager fragmentManager =
                ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        while (fragmentManager != null) {
            androidx.fragment.app.Fragment fragment = findFragment(fragmentManager, recyclerView);
            if (fragment == null) {
                break;
            }
            if (builder.length() > 0) {
                builder.append(">");
            }
            builder.append(fragment.getClass().getName());
            // The walk goes down only through fragments that are added. A fragment that is not
            // added ends the chain after its name is appended.
            fragmentManager = fragment.isAdded() ? fragment.getChildFragmentManager() : null;
        }
        return builder.length() > 0 ? builder.toString() : "none";
    }

    /**
     * Returns the first fragment, in getFragments order, whose root view is the view itself or one
     * of its ancestors. Null entries and fragments without a view are skipped.
     */
    private static androidx.fragment.app.Fragment findFragment(androidx.fragment.app.FragmentManager fragmentManager, View recyclerView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (androidx.fragment.app.Fragment) ipChange.ipc$dispatch("78364abf", new Object[]{fragmentManager, recyclerView});
        }
        for (androidx.fragment.app.Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && isViewWithin(recyclerView, fragment.getView())) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Walks up the parent chain from the view, comparing each parent with rootView by identity. A
     * parent that is not a View is still compared, and then the walk ends.
     */
    private static boolean isViewWithin(View recyclerView, View rootView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Boolean) ipChange.ipc$dispatch("7536b92c", new Object[]{recyclerView, rootView})).booleanValue();
        }
        if (rootView == null) {
            return false;
        }
        Object parent = recyclerView;
        while (parent != null) {
            if (parent == rootView) {
                return true;
            }
            parent = parent instanceof View ? ((View) parent).getParent() : null;
        }
        return false;
    }

    /**
     * Returns the runtime class's fully qualified name, or "none" for null, so every value in the
     * map is a non-null string.
     */
    private static String describeClass(Object object) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("8a5b32dc", new Object[]{object});
        }
        return object == null ? "none" : object.getClass().getName();
    }
}
