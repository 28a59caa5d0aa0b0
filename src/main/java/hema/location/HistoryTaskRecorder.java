/*
 * Keeps a rolling history of main-thread work by listening to the main Looper's message enter and
 * exit events and grouping messages into HistoryTaskInfo entries. onMessageStart and onMessageEnd
 * keep start and end timestamps and a running task index. Short ordinary messages are merged into
 * one aggregate task until it spans aggregateThresholdMs, while blocking or ActivityThread$H
 * messages are closed as their own HUGE, HUGE_KEY, KEY or FREEZE entries, and gaps longer than
 * idleThresholdMs become idle entries. StackSampler supplies main-thread samples that separate
 * real idle from fake idle and frozen work from merely long work. getHistoryTasks and
 * getRunningTaskInfo give snapshots to readers, and start must be called once after construction
 * to load thresholds and attach the listener.
 */
package hema.location;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.monitor.CallbackHolder;
import com.alibaba.android.dingtalk.anrcanary.base.monitor.LooperMonitor;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.HistoryTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HistoryTaskRecorder {

    /**
     * Entries are appended as tasks close; trimHistory removes from the head only.
     */
    private final List<HistoryTaskInfo> historyTasks = new LinkedList<HistoryTaskInfo>();
    /**
     * The open task that is still collecting messages; null after a task is closed until the next
     * message starts.
     */
    private HistoryTaskInfo currentTask;
    /**
     * Uptime and thread time taken at the start of the most recent message.
     */
    private long taskStartUptime = 0;
    private long taskStartThreadTime = 0;
    /**
     * Uptime and thread time taken at the end of the most recent message; both stay 0 until the
     * first message ends, which makes maybeRecordIdle skip the idle check.
     */
    private long lastUptime = 0;
    private long lastThreadTime = 0;
    /**
     * Counter bumped at each message start, at each recorded idle gap and at each running-task
     * query made outside a message; it resets to 0 instead of going negative.
     */
    private int taskIndex = 0;

    /**
     * These thresholds are copied from BarrierConfig in start() and stay 0 until then.
     */
    private int idleThresholdMs;
    private int hugeThresholdMs;
    private int aggregateThresholdMs;

    private String currentMessage;
    /**
     * True from onMessageStart until the end of onMessageEnd; getHistoryTasks uses it to choose
     * the end index of the open task.
     */
    private volatile boolean inTask = false;
    private final StackSampler stackSampler;
    private boolean started;

    /**
     * A second call only logs. The thresholds are loaded before the looper listener is attached,
     * so message callbacks never see them unset.
     */
    void start() {
        if (started) {
            ACLog.info("HistoryTaskRecorder, repeat start!");
            return;
        }

        started = true;
        aggregateThresholdMs = BarrierConfig.getAggregateThresholdMs();
        hugeThresholdMs = BarrierConfig.getBlockTimeoutMs();
        idleThresholdMs = BarrierConfig.getIdleThresholdMs();
        stackSampler.start();
        LooperMonitor.getMain().addListener(looperCallback);
    }

    public HistoryTaskRecorder() {
        // The sampler is bound to the main looper thread at the configured interval but is started
        // only in start().
        stackSampler = new StackSampler(Looper.getMainLooper().getThread(), BarrierConfig.getSampleIntervalMs());
    }

    /**
     * Returns new HistoryTaskInfo objects filled by copyFrom, skipping null entries. The open
     * currentTask is appended as an AGGREGATE that ends at the last message end. If a message is
     * still running, its index is left out. Example: taskIndex 7 while inside a message gives end
     * index 6; outside a message the end index is 7.
     */
    public synchronized List<HistoryTaskInfo> getHistoryTasks() {
        trimHistory();
        if (historyTasks.isEmpty()) {
            return Collections.emptyList();
        }

        List<HistoryTaskInfo> results = new ArrayList<HistoryTaskInfo>();
        for (HistoryTaskInfo historyTask : historyTasks) {
            if (historyTask == null) {
                continue;
            }

            HistoryTaskInfo result = new HistoryTaskInfo();
            result.copyFrom(historyTask);
            results.add(result);
        }

        if (currentTask != null) {
            HistoryTaskInfo result = new HistoryTaskInfo();
            result.copyFrom(currentTask);
            int endTaskIndex = inTask ? taskIndex -1 : taskIndex;
            result.setEndInfo(lastUptime, lastThreadTime, TaskType.AGGREGATE, endTaskIndex, Collections.<StackTraceInfo>emptyList());
            results.add(result);
        }

        return results;
    }

    /**
     * Forwards the main looper's enter and exit events to the synchronized message handlers.
     */
    private final LooperMonitor.LooperListener looperCallback =  new LooperMonitor.LooperListener() {
        @Override
        public void onEnter(String message) {
            onMessageStart(message);
        }

        @Override
        public void onExit(String message) {
            onMessageEnd();
        }
    };

    /**
     * The idle check runs before increaseTaskIndex because recordIdleTask bumps the index itself
     * and may close currentTask. Example: at index 4 after a long gap, the idle entry gets 5, the
     * previous aggregate closes at 4, and this message opens a task at 6.
     */
    private synchronized void onMessageStart(String message) {
        inTask = true;
        taskStartUptime = SystemClock.uptimeMillis();
        taskStartThreadTime = SystemClock.currentThreadTimeMillis();

        maybeRecordIdle(taskStartUptime, taskStartThreadTime, lastUptime, lastThreadTime);

        stackSampler.updateMessage(true, message);
        increaseTaskIndex();

        // A new task opens only when none is pending; otherwise this message joins the current
        // aggregate.
        if (currentTask == null) {
            currentTask = HistoryTaskInfo.obtain(taskStartUptime, taskStartThreadTime, taskIndex, message);
        }
        // Always tracks the latest message, even when it joins an existing task, so finishTask
        // records this message's text.
        currentMessage = message;
    }

    /**
     * The locals keep the previous message's end, which becomes the end of any aggregate closed
     * here, while the fields move to now. The order of checks is: block, then key message, then
     * aggregate length. A short ordinary message closes the aggregate only once it has reached
     * aggregateThresholdMs, measured from the task start; the current message then opens the next
     * task through finishAndStartTask.
     */
    private synchronized void onMessageEnd() {
        long lastUptime = this.lastUptime;
        long lastThreadTime = this.lastThreadTime;

        this.lastUptime = SystemClock.uptimeMillis();
        this.lastThreadTime = SystemClock.currentThreadTimeMillis();

        if (currentTask != null) {
            // Block is measured on this message alone, from taskStartUptime. Example: with
            // hugeThresholdMs 3000, a 3200 ms message is HUGE, or HUGE_KEY for ActivityThread$H;
            // an attached debugger disables this check.
            boolean isBlock = (this.lastUptime - taskStartUptime) >= hugeThresholdMs
                    && !CanaryUtils.isDebuggerAttached();
            boolean isKeyMessage = isActivityThreadMessage(currentMessage);
            if (isBlock) {
                if (isKeyMessage) {
                    finishTask(currentMessage, lastUptime, lastThreadTime, TaskType.HUGE_KEY);
                } else {
                    finishTask(currentMessage, lastUptime, lastThreadTime, TaskType.HUGE);
                }

            } else if (isActivityThreadMessage(currentMessage)) {
                finishTask(currentMessage, lastUptime, lastThreadTime, TaskType.KEY);

            } else if (((this.lastUptime - currentTask.getStartTime()) >= aggregateThresholdMs)) {
                // 聚合的Task
                finishAndStartTask(currentMessage, lastUptime, lastThreadTime);
            }
        }

        // The sampler is told the message ended only after the task has been closed.
        stackSampler.updateMessage(false, currentMessage);
        inTask = false;
    }

    /**
     * Closes the open task using the samples from this message's span. If the task started at this
     * message (start index equals taskIndex), it becomes a single entry. Otherwise the earlier
     * merged messages are closed as an AGGREGATE ending at the previous message end with index
     * taskIndex - 1, and this message is added as its own entry. Only types whose isHuge is true
     * can be upgraded to FREEZE. In both cases currentTask ends up null.
     */
    private void finishTask(String message, long previousUptime, long previousThreadTime, TaskType originType) {
        long startTime = taskStartUptime;
        long endTime = lastUptime;
        List<StackTraceInfo> stackList = sampleStacks(startTime, endTime);

        // keep only the first and the last sample
        if (CanaryUtils.isVerboseEnabled() && stackList.size() >= 5) {
            // Removes from the second-to-last index down to 1, so removals never shift an index
            // still to be visited. Example: 6 samples removes 4, 3, 2 and 1, leaving 2.
            for (int i = stackList.size() -2; i > 0; i--) {
                stackList.remove(i);
            }
        }

        if (currentTask.getStartIndex() == taskIndex) {

            // Here the task start is this message's start, so the freeze check covers only this
            // message.
            final TaskType type = isFreezeOfType(originType, currentTask.getStartTime(), lastUptime, stackList)
                    ? TaskType.FREEZE : originType;
            currentTask.setEndInfo(lastUptime, lastThreadTime, type, taskIndex, stackList);
            addTaskInfo(currentTask);

        } else {
            // TaskIndex发生过递增(aggregate)
            currentTask.setEndInfo(previousUptime, previousThreadTime, TaskType.AGGREGATE, taskIndex -1, Collections.<StackTraceInfo>emptyList());
            addTaskInfo(currentTask);

            // Freeze is judged over this message alone, because the earlier part has already been
            // closed as an aggregate.
            final TaskType type = isFreezeOfType(originType, taskStartUptime, lastUptime, stackList)
                    ? TaskType.FREEZE : originType;
            addTaskInfo(HistoryTaskInfo.obtain(taskStartUptime, lastUptime,
                    taskStartThreadTime, lastThreadTime, taskIndex, taskIndex,
                    type, message, stackList));

        }

        clearCurrentTask();
    }

    /**
     * A null type or one that is not huge is never a freeze.
     */
    private boolean isFreezeOfType(TaskType originType, long taskStartUptime, long taskEndUptime,
                                        List<StackTraceInfo> stackList) {
        if (originType != null && originType.isHuge()) {
            return isFreezeStack(taskStartUptime, taskEndUptime, stackList);
        } else {
            return false;
        }
    }

    /**
     * The closed aggregate ends at the previous message end with index taskIndex - 1, and the new
     * task starts at the current message's start and index. The message that crossed the threshold
     * is therefore carried into the next task.
     */
    private void finishAndStartTask(String message, long previousUptime, long previousThreadTime) {
        currentTask.setEndInfo(previousUptime, previousThreadTime, TaskType.AGGREGATE, taskIndex -1, Collections.<StackTraceInfo>emptyList());
        addTaskInfo(currentTask);
        currentTask = HistoryTaskInfo.obtain(taskStartUptime, taskStartThreadTime, taskIndex, message);
    }

    /**
     * Both previous end values must be positive, so the first message after start never records
     * idle. Example: last end 1000, new start 2600, threshold 1000; the gap is 1600, which is more
     * than 1000, so an idle entry is added.
     */
    private void maybeRecordIdle(long startUptime, long startThreadTime, long endUptime, long endThreadTime) {
        if (endUptime > 0 && endThreadTime > 0
                && startUptime - endUptime > idleThresholdMs) {
            recordIdleTask(startUptime, startThreadTime, endUptime, endThreadTime);
        }
    }

    /**
     * The index is incremented first so the idle entry gets its own index. A pending aggregate is
     * closed at index - 1 and added before the idle entry, so history stays in time order.
     */
    private void recordIdleTask(long taskStartUptime, long taskStartThreadTime, long previousUptime, long previousThreadTime) {
        increaseTaskIndex();
        final HistoryTaskInfo idleTask = createIdleTaskInfo(taskStartUptime, taskStartThreadTime, previousUptime, previousThreadTime);
        final HistoryTaskInfo preTask = currentTask;

        if (preTask == null) {
            addTaskInfo(idleTask);

        } else {
            preTask.setEndInfo(previousUptime, previousThreadTime, TaskType.AGGREGATE, taskIndex -1 , Collections.<StackTraceInfo>emptyList());
            addTaskInfo(currentTask);
            addTaskInfo(idleTask);

            clearCurrentTask();
        }
    }

    /**
     * Classifies the gap between the previous end and this start using the samples taken in it. A
     * fake idle becomes FREEZE or HUGE and keeps its samples; a real idle becomes IDLE with no
     * samples. For a real idle of at least 5000 ms, calcSuspendTime splits the gap. Example: wall
     * time 12000 and suspend time 4000 leave 8000, which is more than 5000, so the coarse freeze
     * duration becomes 8000 and the wall duration 4000.
     */
    private HistoryTaskInfo createIdleTaskInfo(long taskStartUptime, long taskStartThreadTime, long previousUptime, long previousThreadTime) {

        final List<StackTraceInfo> stackList = sampleStacks(previousUptime, taskStartUptime);

        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("createIdleTaskInfo, stackSize = " + stackList.size() + ", duration = " + (taskStartUptime - previousUptime));
        }

        // keep only the first and the last sample
        if (CanaryUtils.isVerboseEnabled() && stackList.size() >= 5) {
            for (int i = stackList.size() -2; i > 0; i--) {
                stackList.remove(i);
            }
        }

        final boolean isFakeIdle = isFakeIdle(previousUptime, taskStartUptime, stackList);
        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("createIdleTaskInfo, isFakeIdle = " + isFakeIdle);
        }

        final HistoryTaskInfo idleTask;
        if (isFakeIdle) {
            final boolean isFreezeStack = isFreezeStack(previousUptime, taskStartUptime, stackList);
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("createIdleTaskInfo, isFreeze = " + isFreezeStack);
            }

            if (isFreezeStack) {
                idleTask = HistoryTaskInfo.obtain(previousUptime, taskStartUptime, previousThreadTime,
                        taskStartThreadTime, taskIndex, taskIndex, TaskType.FREEZE, "fakeIdle", stackList);
            } else {
                idleTask = HistoryTaskInfo.obtain(previousUptime, taskStartUptime, previousThreadTime,
                        taskStartThreadTime, taskIndex, taskIndex, TaskType.HUGE, "fakeIdle", stackList);
            }

        } else {

            idleTask = HistoryTaskInfo.obtain(previousUptime, taskStartUptime, previousThreadTime,
                    taskStartThreadTime, taskIndex, taskIndex, TaskType.IDLE, "", Collections.<StackTraceInfo>emptyList());

            long durOnWallTime = idleTask.getWallDuration();
            if (durOnWallTime >= 5000L) {
                final long suspendTime = AnrDetectUtils.calcSuspendTime(durOnWallTime, stackList);
                final long coarseFreezeDuration = durOnWallTime - suspendTime;
                if (coarseFreezeDuration > 5000L) {
                    idleTask.setCoarseFreezeDuration(coarseFreezeDuration);
                    idleTask.setWallDuration(suspendTime);
                }
            }
        }

        return idleTask;
    }

    private List<StackTraceInfo> sampleStacks(long startUptime, long endUptime) {
        return stackSampler.getSamplesBetween(startUptime, endUptime);
    }

    /**
     * Trims before appending so old entries are recycled first. For freeze entries, a no-op
     * callback is registered on the BarrierConfig handler with wall plus coarse freeze duration
     * and the coarse freeze duration. The duration values are read when the runnable runs, not
     * when it is posted.
     */
    private synchronized void addTaskInfo(final HistoryTaskInfo taskInfo) {
        trimHistory();

        taskInfo.setDebugging(CanaryUtils.isDebuggerAttached());
        attachComponentName(taskInfo);
        historyTasks.add(taskInfo);

        if (taskInfo.isFreezeTask()) {
            BarrierConfig.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    long duration = taskInfo.getCoarseFreezeDuration();
                    CallbackHolder.registerNoopCallback(taskInfo.getWallDuration() + duration, duration);
                }
            });
        }
    }

    // drops tasks that ended more than 20 seconds ago
    private synchronized void trimHistory() {
        if (CanaryUtils.isEmptyCollection(historyTasks)) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        HistoryTaskInfo headTask = historyTasks.get(0);
        // Only the head is examined, so trimming stops at the first entry still inside the window
        // or at a null head.
        while (headTask != null
                && now - headTask.getEndTime() > 20000) {
            historyTasks.remove(0);
            // Removed entries are recycled, so no other reference to them should be used
            // afterward.
            headTask.recycle();
            if (historyTasks.isEmpty()) {
                break;
            }
            headTask = historyTasks.get(0);
        }
    }

    private void clearCurrentTask() {
        currentTask = null;
    }

    /**
     * Past Integer.MAX_VALUE the sum wraps negative and is reset to 0.
     */
    private void increaseTaskIndex() {
        taskIndex = (taskIndex + 1);
        if (taskIndex < 0) {
            taskIndex = 0;
        }
    }

    /**
     * The first parameter is the start uptime and is replaced by end minus start. Spans under 5000
     * ms are never a freeze; 5000 ms or more with no samples always is. Otherwise each sample is
     * checked for suspension against the previous sample's wall time, and the last sample's time
     * and interval then decide lagging. An attached debugger always gives false.
     */
    private static boolean isFreezeStack(long duration, long endUptime, List<StackTraceInfo> stackTraceList) {
        if (CanaryUtils.isDebuggerAttached()) {
            return false;
        }

        duration = endUptime - duration;
        if (duration < 5000L) {
            return false;

        } else if (CanaryUtils.isEmptyCollection(stackTraceList)) {
            return true;
        }

        long previousUptime = 0;
        long previousInterval = 0;
        for (StackTraceInfo stackTraceInfo : stackTraceList) {
            if (AnrDetectUtils.isSuspendedSample(duration, previousUptime, stackTraceInfo)) {
                return true;
            }

            previousUptime = stackTraceInfo.getWallTime();
            previousInterval = stackTraceInfo.getInterval();
        }

        return AnrDetectUtils.isLagging(duration, previousUptime, previousInterval);
    }

    /**
     * Only messages containing ActivityThread$H count as key messages; null or empty text does
     * not.
     */
    private static boolean isActivityThreadMessage(String currentMessage) {
        return !TextUtils.isEmpty(currentMessage) && currentMessage.contains("ActivityThread$H");
    }

    /**
     * Snapshot of what the main thread is doing now. Inside a message, it classifies using samples
     * since the message start, and FREEZE takes precedence over block, block over key, and key
     * over NORMAL. Outside a message, a gap shorter than the idle threshold is LOOPER; otherwise
     * it goes through the idle classification. Both non-message branches bump taskIndex, so
     * repeated queries advance the counter.
     */
    public synchronized RunningTaskInfo getRunningTaskInfo() {

        final RunningTaskInfo taskInfo;
        final long endTime = SystemClock.uptimeMillis();
        if (inTask) {

            final List<StackTraceInfo> stackList = stackSampler.getSamples(taskStartUptime);
            final boolean isFreeze = isFreezeStack(taskStartUptime, endTime, stackList);
            final boolean isKeyMessage = isActivityThreadMessage(currentMessage);
            final boolean isBlock = (endTime - taskStartUptime) > BarrierConfig.getBlockTimeoutMs()
                    && !CanaryUtils.isDebuggerAttached();

            final TaskType type;

            if (isFreeze) {
                type = TaskType.FREEZE;
            } else if (isBlock) {
                if (isKeyMessage) {
                    type = TaskType.HUGE_KEY;
                } else {
                    type = TaskType.HUGE;
                }
            } else if (isKeyMessage) {
                type = TaskType.KEY;
            } else {
                type = TaskType.NORMAL;
            }

            taskInfo = new RunningTaskInfo(taskStartUptime, taskStartThreadTime, endTime,
                    taskIndex, type, currentMessage, CanaryUtils.isDebuggerAttached(),
                    stackList, captureMainStack(lastUptime));

        } else if (endTime - lastUptime < BarrierConfig.getIdleThresholdMs()) {
            increaseTaskIndex();
            taskInfo = new RunningTaskInfo(lastUptime, lastThreadTime, endTime, taskIndex,
                    TaskType.LOOPER, "", CanaryUtils.isDebuggerAttached(),
                    Collections.<StackTraceInfo>emptyList(), captureMainStack(lastUptime));

        } else {
            increaseTaskIndex();
            taskInfo = createIdleRunningTaskInfo(lastUptime, lastThreadTime, endTime);
        }

        attachComponentName(taskInfo);
        return taskInfo;
    }

    /**
     * Uses the same fake-idle and freeze classification as createIdleTaskInfo, but for a gap that
     * is still open: samples are not trimmed and no coarse freeze split is made. Each result also
     * carries a live main-thread stack.
     */
    private RunningTaskInfo createIdleRunningTaskInfo(long startTime, long startThreadTime, long endTime) {
        List<StackTraceInfo> stackList = stackSampler.getSamples(startTime);
        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("createIdleRunningTaskInfo, stackSize = " + stackList.size() + ", duration = " + (endTime - startTime));
        }

        final boolean isFakeIdle = isFakeIdle(startTime, endTime, stackList);
        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("createIdleRunningTaskInfo, isFakeIdle = " + isFakeIdle);
        }

        final RunningTaskInfo closeTask;
        if (isFakeIdle) {

            final boolean isFreeze = isFreezeStack(startTime, endTime, stackList);
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("createIdleRunningTaskInfo, isFreeze = " + isFreeze);
            }

            if (isFreeze) {
                closeTask = new RunningTaskInfo(startTime, startThreadTime, endTime,
                        taskIndex, TaskType.FREEZE, "fakeIdle", CanaryUtils.isDebuggerAttached(),
                        stackList, captureMainStack(startTime));

            } else {
                closeTask = new RunningTaskInfo(startTime, startThreadTime, endTime,
                        taskIndex, TaskType.HUGE, "fakeIdle", CanaryUtils.isDebuggerAttached(),
                        stackList, captureMainStack(startTime));
            }

        } else {
            closeTask = new RunningTaskInfo(startTime, startThreadTime, endTime,
                    taskIndex, TaskType.IDLE, "", CanaryUtils.isDebuggerAttached(),
                    Collections.<StackTraceInfo>emptyList(), captureMainStack(startTime));
        }

        return closeTask;
    }

    /**
     * A gap is fake idle only if it lasts at least hugeThresholdMs, no debugger is attached,
     * samples exist, and at least one non-null sample is not a poll stack.
     */
    private boolean isFakeIdle(long startTime, long endTime, List<StackTraceInfo> stackList) {
        if (endTime - startTime < hugeThresholdMs) {
            return false;

        } else if (CanaryUtils.isDebuggerAttached()) {
            return false;

        } else if (CanaryUtils.isEmptyCollection(stackList)) {
            return false;
        }

        for (StackTraceInfo stackTraceInfo : stackList) {
            if (stackTraceInfo == null) {
                continue;
            }
            if (AnrDetectUtils.isNotPollStack(stackTraceInfo.getStackTraceElements())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Records the main thread's state before and after the stack grab, together with the uptime at
     * capture and the given time.
     */
    StackTraceInfo captureMainStack(long time) {
        Thread mainThread = Looper.getMainLooper().getThread();
        long threadTime = SystemClock.uptimeMillis();
        final Thread.State oldState = mainThread.getState();

        final AnnotatedStackTraceElement[] steArray = ForceThreadStackTraceGetterFactory.getThreadStackTraceGetter().getThreadStackTrace(mainThread);

        return StackTraceInfo.obtain(0, steArray, oldState, mainThread.getState(), threadTime, time);
    }

    /**
     * Only huge or freeze tasks get a component name resolved from their stacks and message; a
     * null task or type is ignored.
     */
    private void attachComponentName(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return;
        }

        final TaskType type = taskInfo.getType();
        if (type == null) {
            return;
        }

        if (type.isHuge() || type.isFreeze()) {
            taskInfo.setComponentName(ComponentNameResolver.resolveComponentName(
                    taskInfo.getThreadStackList(), taskInfo.getMessageStr()));
        }
    }

}
