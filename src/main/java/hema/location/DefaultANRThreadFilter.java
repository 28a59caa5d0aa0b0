/*
 * Supplies a default thread filter and ordering for ANR diagnosis thread info. A thread counts as
 * waiting on others when its stack matches fixed prefixes. Only launch threads whose stack is not
 * native and not parked in a pool wait are accepted as blocked candidates. The ordering puts held
 * threads first and deeper stacks next, and one shared instance comes from a lazy holder.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultANRThreadFilter implements ThreadCandidateFilter {

    /**
     * Both prefix lists are filled once in the static block; they share the LockSupport.park entry
     * but serve different checks.
     */
    private static final List<String> waitingStacks = new ArrayList<String>();
    private static final List<String> launchIgnoredStacks = new ArrayList<String>();

    static {
        waitingStacks.add("java.util.concurrent.locks.LockSupport.park");
        waitingStacks.add("java.util.concurrent.ExecutorCompletionService.take");
        waitingStacks.add("android.app.ActivityThread.handleBindApplication");

        launchIgnoredStacks.add("java.util.concurrent.locks.LockSupport.park");
        launchIgnoredStacks.add("java.util.concurrent.LinkedBlockingDeque.poll");
        launchIgnoredStacks.add("java.util.concurrent.ThreadPoolExecutor.getTask");
    }

    @Override
    public int compare(DiagnosisANRThreadInfo o1, DiagnosisANRThreadInfo o2) {
        return compareByHeldState(o1, o2);
    }

    private DefaultANRThreadFilter() {
    }

    private static class InstanceHolder {
        private static final DefaultANRThreadFilter instance = new DefaultANRThreadFilter();
    }

    public static DefaultANRThreadFilter getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public boolean isWaitingForOthers(DiagnosisANRThreadInfo thread) {
        // True when the thread's stack matches one of the prefixes in waitingStacks.
        return CanaryUtils.matchesStackPrefixes(thread, waitingStacks);
    }

    @Override
    public boolean isBlockedCandidate(DiagnosisANRThreadInfo thread) {
        // A null thread gets an empty name, so it returns false before any other field is read.
        String name = thread == null ? "" : thread.getName();
        boolean isLaunchThread = !TextUtils.isEmpty(name) && name.startsWith("dt-launch#");
        if (!isLaunchThread) {
            return false;
        }

        if (thread.isNativeStack()) {
            return false;
        }

        // A launch thread counts only when its stack matches none of the ignored prefixes, such as
        // a pool worker idling in ThreadPoolExecutor.getTask.
        return !CanaryUtils.matchesStackPrefixes(thread, launchIgnoredStacks);
    }

    /**
     * 比较两个线程阻塞优先级，值小的优先级高，排前面
     * 1. held状态优先级高于非held状态
     * 2. 调用栈深度高的优先级高于调用栈浅的
     */
    public int compareByHeldState(DiagnosisANRThreadInfo thread1, DiagnosisANRThreadInfo thread2) {
        // When both or neither thread is held, stack depth decides: stacks of 30 and 20 frames
        // give 20 - 30 = -10, so the deeper thread sorts first.
        if (thread1.isHeldState() && !thread2.isHeldState()) {
            return -1;
        } else if (!thread1.isHeldState() && thread2.isHeldState()) {
            return 1;
        }
        //thread1调用栈深度高于thread2，则thread1排前面
        return thread2.getThreadStackList().size() - thread1.getThreadStackList().size();
    }
}
