/*
 * Turns a recorded process-exit report into a DiagnosisANRReason. getExitReason checks the API
 * level, and reasonFromExitInfo screens the process name and trace text. reasonFromTrace parses
 * the trace with ThreadDumpParser and returns early for empty or all-native dumps, and
 * reasonFromThreads picks the thread to blame. That thread is the one keyed 1, unless no lock
 * cycle exists, in which case lock-holder chains or filter-ranked candidates may replace it. Its
 * first meaningful stack frame becomes the key element, and whether one exists decides between
 * STACK and UNKNOWN.
 */
package hema.location;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalk.anrcanary.base.aggre.FrameKey;
import com.alibaba.android.dingtalk.anrcanary.base.aggre.StackAggregator;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRReason;
import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRType;
import com.alibaba.android.dingtalk.diagnosis.base.ANRProcessExitInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ProcessExit info Trace -> DiagnosisANRReason
 */
public class AnrReasonResolver {

    /**
     * Below Android 11 (API R) no reason is derived and REASON_EMPTY is returned; the context
     * supplies the package name that the process name is checked against.
     */
    public static DiagnosisANRReason getExitReason(Context context, ANRProcessExitInfo info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return DiagnosisANRReason.REASON_EMPTY;
        }

        return reasonFromExitInfo(info, context.getPackageName());
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    static DiagnosisANRReason reasonFromExitInfo(ANRProcessExitInfo exitInfo, String packageName) {
        String processName = exitInfo.getProcessName();

        // A named process whose name does not contain the app's package is classed as
        // REASON_DARK_INDUSTRY before the trace is read; an empty name passes through.
        if (!TextUtils.isEmpty(processName) && !processName.contains(packageName)) {
            return DiagnosisANRReason.REASON_DARK_INDUSTRY;
        }

        String trace = exitInfo.getTrace();
        if (TextUtils.isEmpty(trace)) {
            return DiagnosisANRReason.REASON_EMPTY;
        }

        return reasonFromTrace(trace);
    }

    static DiagnosisANRReason reasonFromTrace(String trace) {
        ThreadDumpParser parser = new ThreadDumpParser(trace);
        // Threads come back keyed by thread id; the result is null when the trace has no thread
        // section.
        SparseArray<DiagnosisANRThreadInfo> threadInfoArray = parser.parseThreads();

        if (CanaryUtils.isEmptySparseArray(threadInfoArray)) {
            return DiagnosisANRReason.REASON_EMPTY;
        }

        // Stays true only if every parsed thread reports a native stack, which yields
        // REASON_NATIVE. The list built alongside keeps the SparseArray's key order for the cycle
        // check.
        boolean allNative = true;
        List<DiagnosisANRThreadInfo> threadInfoList = new ArrayList<>();

        for (int i = 0; i < threadInfoArray.size(); i++) {
            DiagnosisANRThreadInfo info = threadInfoArray.valueAt(i);
            threadInfoList.add(info);
            if (!info.isNativeStack()) {
                allNative = false;
            }
        }

        if (allNative) {
            return DiagnosisANRReason.REASON_NATIVE;
        }

        return reasonFromThreads(threadInfoArray, threadInfoList);
    }

    static DiagnosisANRReason reasonFromThreads(SparseArray<DiagnosisANRThreadInfo> threadInfoArray, List<DiagnosisANRThreadInfo> threadInfoList) {
        // tid 1 is the main thread
        DiagnosisANRThreadInfo innerBlockThreadInfo = threadInfoArray.get(1);

        if (innerBlockThreadInfo == null) {
            // maybe not happen
            return DiagnosisANRReason.REASON_UNKNOWN;
        }

        boolean hasDeadLock ;

        // Any non-empty result from findCircles over all threads marks a deadlock; the thread
        // keyed 1 is then reported as is, without following holder chains.
        hasDeadLock = !CanaryUtils.isEmptyCollection(new DagChecker().findCircles(threadInfoList));

        if (!hasDeadLock) {
            // Example: if thread 1 is in held state with parent 5, and 5 with parent 9 while 9 is
            // not held, the reported thread becomes 9.
            innerBlockThreadInfo = resolveBlockingThread(innerBlockThreadInfo, threadInfoArray, threadInfoList);
        }

        AnnotatedStackTraceElement[] stackTraceElements = innerBlockThreadInfo.getStackTraceElements();

        // An empty key element, including one from a stack with no frames, gives type UNKNOWN;
        // otherwise the type is STACK.
        String keyElement = findKeyElement(stackTraceElements);
        DiagnosisANRType type;
        if (TextUtils.isEmpty(keyElement)) {
            type = DiagnosisANRType.UNKNOWN;
        } else {
            type = DiagnosisANRType.STACK;
        }

        DiagnosisANRReason.Builder builder = new DiagnosisANRReason.Builder();
        return builder.type(type)
                .hasDeadLock(hasDeadLock)
                .threadName(innerBlockThreadInfo.getName())
                .threadId(innerBlockThreadInfo.getThreadId())
                .keyElement(keyElement)
                .build();
    }

    /**
     * Order matters: a direct holder chain wins, then a candidate from the thread filter, and only
     * when both are null is the input thread returned unchanged.
     */
    static DiagnosisANRThreadInfo resolveBlockingThread(DiagnosisANRThreadInfo threadInfo, SparseArray<DiagnosisANRThreadInfo> threadInfoArray, List<DiagnosisANRThreadInfo> threadInfoList) {

        DiagnosisANRThreadInfo holder = findLockHolder(threadInfo, threadInfoArray);

        if (holder != null) {
            return holder;
        }

        DiagnosisANRThreadInfo lockCandidate = findLockCandidate(threadInfo, threadInfoArray, threadInfoList);
        if (lockCandidate != null) {
            return lockCandidate;
        }

        return threadInfo;
    }

    private static DiagnosisANRThreadInfo findLockCandidate(DiagnosisANRThreadInfo rootThread, SparseArray<DiagnosisANRThreadInfo> threadInfoArray, List<DiagnosisANRThreadInfo> threadInfoList) {

        ThreadCandidateFilter filter = BarrierConfig.getThreadFilter();
        // Candidates are searched only when the filter marks the root as waiting for others. The root
        // is excluded, the rest are sorted with the filter, and the first one's own holder chain
        // is followed.
        if (filter.isWaitingForOthers(rootThread)) {

            List<DiagnosisANRThreadInfo> blockedThreadList = new ArrayList<>();
            for (DiagnosisANRThreadInfo threadInfo : threadInfoList) {

                if (threadInfo.equals(rootThread)) {
                    continue;
                }

                if (filter.isBlockedCandidate(threadInfo)) {
                    blockedThreadList.add(threadInfo);
                }
            }

            if (!CanaryUtils.isEmptyCollection(blockedThreadList)) {
                Collections.sort(blockedThreadList, filter);

                DiagnosisANRThreadInfo lockCandidate = blockedThreadList.get(0);

                // 递归一下，尝试获取第一位置的线程
                DiagnosisANRThreadInfo holder = findLockHolder(lockCandidate, threadInfoArray);
                // A candidate with no holder chain is returned itself; otherwise the deepest
                // holder reached from it is returned.
                if (holder == null) {
                    return lockCandidate;
                }

                return holder;

            }

        }

        return null;
    }

    /**
     * Follows heldParentThreadId links recursively and returns the last thread found in the map.
     * It gives null when the start thread is not in held state or its parent id is not in the map;
     * each step recurses before returning, so the walk continues until a thread that is not held,
     * or whose parent is missing.
     */
    private static DiagnosisANRThreadInfo findLockHolder(DiagnosisANRThreadInfo threadInfo, SparseArray<DiagnosisANRThreadInfo> threadInfoArray) {
        if(threadInfo.isHeldState()) {
            DiagnosisANRThreadInfo holder = threadInfoArray.get(threadInfo.getHeldParentThreadId());

            if (holder != null) {
                DiagnosisANRThreadInfo parent = findLockHolder(holder, threadInfoArray);
                if (parent != null) {
                    return parent;
                }
                return holder;
            }
        }
        return null;
    }

    /**
     * Walks frames from index 0 and stops at the first whose FrameKey is not EMPTY: its value is
     * returned unless that key is BOTTOM, which gives an empty string. Null frames are skipped,
     * and a null or empty array or all-EMPTY keys also give an empty string.
     */
    private static String findKeyElement(AnnotatedStackTraceElement[] elements) {

        if (CanaryUtils.isEmptyArray(elements)) {
            return "";
        }

        for (AnnotatedStackTraceElement element : elements) {
            if (element == null) {
                continue;
            }

            FrameKey key = StackAggregator.toFrameKey(StackAggregator.FRAME_EXTRACTOR.extract(element), true);

            if (!FrameKey.EMPTY.equals(key)) {
                if (!FrameKey.BOTTOM.equals(key)) {
                    return key.getValue();
                }
                return "";
            }
        }

        return "";
    }

}
