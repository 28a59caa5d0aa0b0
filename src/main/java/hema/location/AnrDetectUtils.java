/*
 * Static helpers for ANR detection. They decide whether a thread's top frame is an idle poll, find
 * blocked threads that wait on each other in a lock cycle, and split a measured block time into
 * suspended and running parts. calcSuspendTime walks the samples in order, asks isSuspendedSample
 * about each one, and asks isLagging about the stretch after the last sample. Thresholds and the
 * list of poll methods come from BarrierConfig. The only state is the fixed matcher for the
 * message queue's native poll.
 */
package hema.location;

import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnrDetectUtils {
    /**
     * Matches only the message queue's native poll frame. isNotPollStack uses this single matcher,
     * while checkNotPollStack uses the configured list instead.
     */
    private static final PollMethod nativePollMatcher = new PollMethod("android.os.MessageQueue", "nativePollOnce");

    /**
     * 在主线程调用时将任务投递到任务队列执行，否则直接执行
     *
     * @param task 任务
     */
    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (CanaryUtils.isMainThread()) {
            BarrierConfig.getHandler().post(task);
        } else {
            task.run();
        }
    }

    /**
     * 检查线程栈顶是否不是轮询等待方法
     *
     * @param name   线程的名字，仅供log输出
     * @param stacks 线程的当前栈
     * @return 栈为空或栈顶匹配轮询方法时返回false，否则返回true
     */
    public static boolean checkNotPollStack(String name, AnnotatedStackTraceElement[] stacks) {
        // A null or empty stack counts as a poll stack, so the caller skips the thread. The name
        // is used only in the log line.
        if (CanaryUtils.isEmptyArray(stacks)) {
            ACLog.error("name=" + name + ", EmptyStack");
            return false;
        }
        // Only the top frame at index 0 is compared, so a poll method lower in the stack does not
        // count.
        AnnotatedStackTraceElement element = stacks[0];
        for (PollMethod blockingMethod : BarrierConfig.getBlockingMethods()) {
            if (blockingMethod.matches(element)) {
                ACLog.error("name=" + name + ", PollStack:" + blockingMethod);
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否发生了死锁
     *
     * @return 发生死锁的线程信息
     */
    public static Map<Thread, LostThreadInfo> checkDeadLock() {
        // When this support check returns false, no scan is done and an empty map is returned.
        if (!EmptyStackTraceFallback.isEmptyStackTraceSupported()) {
            return Collections.emptyMap();
        }
        Thread[] allThreads = CanaryUtils.getAllThreads();
        if (allThreads == null) {
            return Collections.emptyMap();
        }
        ACLog.info("ACBoost: checkDeadLock, allThreadCount = " + allThreads.length);
        Map<Thread, LostThreadInfo> infoMap = new ConcurrentHashMap<>();
        for (Thread thread : allThreads) {
            // Null entries, the calling thread and threads with the sampler thread's name prefix
            // are left out, so the detector never reports its own threads.
            if (thread == null || Thread.currentThread().equals(thread) || thread.getName().startsWith("ANRCanary-")) {
                // 不把自己放入待检测列表
                continue;
            }
            Thread.State state;
            // getState may throw for a thread that is going away. Such a thread is skipped so the
            // rest of the scan still runs.
            try {
                state = thread.getState();
            } catch (Exception e) {
                ACLog.info("ACBoost: checkDeadLock, thread = " + thread.getName() + ", " + Log.getStackTraceString(e));
                continue;
            }
            // Only BLOCKED threads enter the map, so WAITING or RUNNABLE threads can never be part
            // of a reported cycle.
            if (Thread.State.BLOCKED.equals(state)) {
                AnnotatedStackTraceElement[] threadStacks = CanaryUtils.getThreadStacks(thread);
                LostThreadInfo info = new LostThreadInfo(thread.getName(), threadStacks, state);
                infoMap.put(thread, info);
            }
        }

        ACLog.info("ACBoost: checkDeadLock, blockedThreadCount = " + infoMap.size());

        // Each returned list is one cycle of nodes whose extra is the LostThreadInfo of a blocked
        // thread.
        DagChecker<Object, LostThreadInfo> checker = new DagChecker<>();
        List<List<DagNode<Object, LostThreadInfo>>> circleNodeList = checker.findCircles(infoMap.values());

        ACLog.info("ACBoost: checkDeadLock, circleNodeList = " + (circleNodeList == null ? 0 : circleNodeList.size()));
        // No cycle means no deadlock, so threads that are only blocked are not reported.
        if (CanaryUtils.isEmptyCollection(circleNodeList)) {
            return Collections.emptyMap();
        }

        for (List<DagNode<Object, LostThreadInfo>> list : circleNodeList) {
            if (CanaryUtils.isEmptyCollection(list)) {
                continue;
            }
            for (DagNode<Object, LostThreadInfo> node : list) {
                LostThreadInfo extra = node.getExtra();
                if (extra != null) {
                    extra.setDeadLock(true);
                }
            }
        }

        // Removes entries in place through the iterator, leaving only threads flagged as part of a
        // cycle. For example, three blocked threads where two wait on each other leave a map of
        // two.
        for (Iterator<Map.Entry<Thread, LostThreadInfo>> iterator = infoMap.entrySet().iterator(); iterator.hasNext(); ) {
            LostThreadInfo info = iterator.next().getValue();
            if (!info.isDeadLock()) {
                iterator.remove();
            }
        }
        return infoMap;
    }

    /**
     * Adds up how much of blockTime is attributed to suspension. A suspended sample adds its
     * interval plus its own suspend time, or 30 when that suspend time is 10000 or more. Any other
     * sample adds the wall time since the previous sample. Example: blockTime 900, interval 100,
     * samples at wall 100 and 200, no suspend. Neither sample is suspended and each adds 100,
     * giving 200. With a timeout scale of 2, isLagging(900, 200, 100) is true because 700 >= 400,
     * so 200 is returned.
     */
    public static long calcSuspendTime(long blockTime, List<StackTraceInfo> samples) {
        // Empty samples or a non-positive blockTime give 0.
        if (CanaryUtils.isEmptyCollection(samples) || blockTime <= 0) {
            return 0;
        }
        long suspendTime = 0;
        long wallTime = 0;
        long interval = 0;
        for (StackTraceInfo stackTraceInfo : samples) {
            // A null sample does not move wallTime, so the gap added for the next sample spans
            // both.
            if (stackTraceInfo == null) {
                continue;
            }
            boolean suspended = AnrDetectUtils.isSuspendedSample(blockTime, wallTime, stackTraceInfo);
            long sampleWallTime = stackTraceInfo.getWallTime();
            if (suspended) {
                suspendTime += stackTraceInfo.getInterval();
                suspendTime += stackTraceInfo.getSuspendTime() >= 10000 ? 30 : stackTraceInfo.getSuspendTime();
            } else {
                suspendTime += sampleWallTime - wallTime;
            }
            // The last non-null sample's wall time and interval carry into the tail check below.
            wallTime = sampleWallTime;
            interval = stackTraceInfo.getInterval();
        }
        // When the tail after the last sample is long compared with the sampling interval, that
        // tail is not added.
        if (AnrDetectUtils.isLagging(blockTime, wallTime, interval)) {
            return suspendTime;
        }
        // 最后一次采样距结束不远时，计入剩余时长
        suspendTime += (blockTime - wallTime);
        return suspendTime;
    }

    /**
     * 获取是否超过阈值
     *
     * @param blockTime 卡顿时长
     * @return true 卡顿时间超过阈值，false 未超过阈值
     */
    public static boolean isOverThreshold(long blockTime) {
        // The comparison is strict, so a block exactly equal to the timeout is not over it. An
        // attached debugger makes the result false whatever the block time.
        return blockTime > BarrierConfig.getBlockTimeoutMs() && !CanaryUtils.isDebuggerAttached();
    }

    /**
     * 挂起时长达到 10 秒，或采样本身的耗时达到卡顿时长的 1/3，就认为发生了被系统冻结的情况
     */
    public static boolean isSuspendedSample(long blockTime, long lastWallTime, StackTraceInfo sample) {
        long suspendTime = sample.getSuspendTime();
        if (suspendTime >= 10000) {
            return true;
        }
        // selfTime is the wall time since the previous sample minus the sampling interval and the
        // sample's own suspend time. Example: lastWallTime 1000, wall 1600, interval 100, suspend
        // 0 gives 500. With blockTime 1200 the limit is 400, so the sample counts as suspended.
        long selfTime = sample.getWallTime() - sample.getInterval() - suspendTime - lastWallTime;
        return selfTime >= (blockTime / 3);
    }

    /**
     * 最后一次采样到卡顿结束的时长是否达到 采样间隔 * 扩展因子 * 2
     */
    public static boolean isLagging(long blockTime, long lastWallTime, long interval) {
        // Example: interval 100 and timeout scale 3 need at least 600 between the last sample and
        // the end of the block.
        return (blockTime - lastWallTime) >= (interval * BarrierConfig.getTimeoutScale() * 2);
    }

    /**
     * Unlike checkNotPollStack, this checks only the native poll and logs nothing.
     */
    public static boolean isNotPollStack(AnnotatedStackTraceElement[] stackTraceElements) {
        if (CanaryUtils.isEmptyArray(stackTraceElements)) {
            return false;
        }
        return !nativePollMatcher.matches(stackTraceElements[0]);
    }

}
