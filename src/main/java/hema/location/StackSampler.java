/*
 * Samples a target thread's stack on a background handler thread and keeps the samples for later
 * slicing by time. updateMessage marks each message boundary: it recycles the stored samples,
 * stamps lastStartTime and, if the interval had grown, puts it back to the base. The sampling task
 * takes a sample once baseInterval has passed since that stamp, then reschedules itself. Each
 * reschedule multiplies the interval by the timeout scale unless the current message has an
 * intensive signature. getSamples and getSamplesBetween return copies made under the samples lock,
 * and start also posts a one-time report of the reflection result.
 */
package hema.location;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.monitor.LooperMonitor;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.compat.ANRCanaryCompat;
import com.alibaba.android.dingtalk.anrcanary.compat.reflection.FreeReflectionResult;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A stack sampler that takes periodic samples.
 * 堆栈采样器，周期性采样
 */
public class StackSampler {

    /**
     * Guarded by its own monitor. It is filled by sample() on the sampler thread and cleared in
     * updateMessage.
     */
    private final List<StackTraceInfo> samples;
    private final Thread targetThread;
    private final long baseInterval;

    /**
     * 当前采样间隔
     */
    private long currentInterval;

    /**
     * 采样任务启动状态，fasle：已停止
     */
    private boolean started;
    /**
     * the sampling message begin at
     */
    private long lastStartTime;

    private boolean isIdle;
    private String message;

    /**
     * Created lazily on first use. Each instance holds its own thread, and the class-wide lock
     * only serializes creation.
     */
    private volatile HandlerThread handlerThread;
    private Handler samplerHandler;

    /**
     * 堆栈采样任务
     */
    private final Runnable samplingTask = new Runnable() {
        @Override
        public void run() {
            if (isSampleDue()) {
                sample();
            }
            scheduleNext();
        }

        // 采样时间是否达到
        private boolean isSampleDue() {
            // lastStartTime starts at -1, so nothing is sampled until updateMessage first stamps
            // it.
            return lastStartTime > 0
                    && (lastStartTime + baseInterval) <= SystemClock.uptimeMillis();
        }
    };

    private final Runnable viabilityTask = new Runnable() {
        @Override
        public void run() {
            // Runs once per start. The reflection outcome is reported as FAIL for FAIL, NA for
            // ABOVE and SUCCESS otherwise, each with its error code.
            FreeReflectionResult reflectionResult = ANRCanaryCompat.getReflectionResult(CanaryUtils.getContext());
            if (FreeReflectionResult.FAIL.equals(reflectionResult)) {
                ViabilityManager.getInstance().report(ViabilityType.FREE_REFLECTION, ViabilityResult.FAIL, reflectionResult.getErrorCode());
            } else if (FreeReflectionResult.ABOVE.equals(reflectionResult)) {
                ViabilityManager.getInstance().report(ViabilityType.FREE_REFLECTION, ViabilityResult.NA, reflectionResult.getErrorCode());
            } else {
                ViabilityManager.getInstance().report(ViabilityType.FREE_REFLECTION, ViabilityResult.SUCCESS, reflectionResult.getErrorCode());
            }
        }
    };

    public StackSampler(Thread targetThread, long sampleInterval) {
        this.samples = new LinkedList<>();
        this.started = false;
        this.lastStartTime = -1;
        this.isIdle = false;
        this.targetThread = targetThread;
        this.baseInterval = sampleInterval;
        this.currentInterval = baseInterval;
    }

    private Handler getSamplerHandler(){
        if(handlerThread == null){
            synchronized (StackSampler.class){
                if(handlerThread == null) {
                    handlerThread = new HandlerThread("ANRCanary-Stack");
                    handlerThread.start();
                    samplerHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return samplerHandler;
    }

    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            // 防止启动中已存在了延迟/周期任务，需要去除下隐患
            resetInterval();
            getSamplerHandler().postDelayed(viabilityTask, currentInterval);
            getSamplerHandler().postDelayed(samplingTask, currentInterval);
        }
    }

    /**
     * schedule next sample by current interval
     * 根据当前间隔调度下次采样
     */
    private void scheduleNext() {
        synchronized (this) {
            if (started) {
                long interval = computeInterval();
                getSamplerHandler().postDelayed(samplingTask, interval);
            }
        }
    }

    /**
     * 根据当前消息计算下次采样间隔：密集任务保持当前间隔，否则按扩展因子增长，最多 60 秒
     *
     * @return 下次采样间隔
     */
    private long computeInterval() {
        float extendFactor = 1.0f;
        // An intensive message keeps the factor at 1.0, so the interval stays as it is. Otherwise
        // it is multiplied on each reschedule: with base 100 and scale 2 the waits are 200, 400,
        // 800 and so on, capped at 60000.
        if (IntensiveTaskHelper.hasSignature(message)) {
            extendFactor = 1.0f;
            if (CanaryUtils.isLogEnabled()) {
                ACLog.debugIfEnabled("isIntensiveTask, mMessageStr = " + message + ", extendFactor = " + extendFactor);
            }
        } else {
            extendFactor = BarrierConfig.getTimeoutScale();
            if (CanaryUtils.isLogEnabled()) {
                ACLog.debugIfEnabled("notIntensiveTask, mMessageStr = " + message + ", extendFactor = " + extendFactor);
            }
        }

        // 默认最大 1分钟
        if (currentInterval < 60 * 1000) {
            currentInterval = (long) Math.min(currentInterval * extendFactor, 60 * 1000f);
        }
        return currentInterval;
    }

    public void updateMessage(boolean isBegin, String message) {
        // isIdle takes isBegin as given. A begin stores the message; an end clears it to "", so
        // computeInterval then checks the empty string.
        this.isIdle = isBegin;
        if (isBegin) {
            this.message = message;
        } else {
            this.message = "";
        }
        // Recycling before clear hands the old samples back to StackTraceInfo.recycle.
        // lastStartTime is stamped under the same lock that sample() holds.
        synchronized (samples) {
            StackTraceInfo.recycle(samples);
            samples.clear();
            lastStartTime = SystemClock.uptimeMillis();
        }
        // reset to base sample interval
        if (currentInterval > baseInterval) {
            resetInterval();
            if (started) {
                getSamplerHandler().postDelayed(samplingTask, currentInterval);
            }
        }
    }

    private void resetInterval() {
        currentInterval = baseInterval;
        getSamplerHandler().removeCallbacks(samplingTask);
    }


    /**
     * 根据开始时间获取样本快照
     *
     * @param startTimeNanos 起始时间
     * @return List<StackTraceInfo > 堆栈信息列表
     */
    public List<StackTraceInfo> getSamples(long startTimeNanos) {
        // With Long.MAX_VALUE as the upper bound, every sample after the start time is returned.
        return getSamplesBetween(startTimeNanos, Long.MAX_VALUE);
    }

    /**
     * 根据开始时间和结束时间之间获取样本快照
     *
     * @param startTimeNanos 起始时间
     * @return List<StackTraceInfo > 堆栈信息列表
     */
    public List<StackTraceInfo> getSamplesBetween(long startTimeNanos, long endTimeNanos) {
        List<StackTraceInfo> snapshot = new ArrayList<>();
        synchronized (samples) {
            for (StackTraceInfo sample : samples) {
                if (sample == null) {
                    continue;
                }
                long time = sample.getTime();
                // Both bounds are exclusive, so a sample exactly at either bound is left out.
                if (startTimeNanos < time && time < endTimeNanos) {
                    // The copies outlive the next recycle in updateMessage.
                    StackTraceInfo traceInfo = StackTraceInfo.copyFrom(sample);
                    snapshot.add(traceInfo);
                }
            }
        }
        return snapshot;
    }


    private void sample() {
        final long start = SystemClock.uptimeMillis();
        // The thread state is read once before the stack capture and once after, and both go into
        // the sample.
        Thread.State state = targetThread.getState();
        AnnotatedStackTraceElement[] stackTraceElements = CanaryUtils.getThreadStacks(targetThread);
        synchronized (samples) {
            // A sample that began before a newer boundary stamp is dropped, so it is not mixed
            // into the next message's samples.
            if (start > lastStartTime) {
                if (!isIdle && samples.isEmpty()) {
                    if (CanaryUtils.isLogEnabled()) {
                        ACLog.info("reset printer while idle");
                    }
                    // 空闲且尚无样本时重置 Looper 的 printer
                    LooperMonitor.getMain().resetPrinter();
                }
                // The current interval is stored with the sample; calcSuspendTime later adds it
                // for suspended samples.
                StackTraceInfo sample = StackTraceInfo.obtain(currentInterval, stackTraceElements, state, targetThread.getState(), start, lastStartTime);
                samples.add(sample);
            }
        }
    }
}
