/*
 * Throttles and runs ANR confirmation. confirmAnr accepts at most one request per 10 seconds, and
 * only while no other confirmation is running, then posts a ConfirmCheckTask to the BarrierConfig
 * handler. The task polls AnrUtils.getAnrSystemInfo every 200 ms. When the system reports ANR
 * data, it merges that map into the ANRInfo headers and reports ANR; otherwise, about 20 seconds
 * after lastConfirmTime, it reports OTHER with no info. Both paths share the static
 * lastConfirmTime and confirming flag, and only notifyConfirmFinish clears the flag.
 */
package com.alibaba.android.dingtalk.anrcanary.confirm;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;
import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessNames;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisEnv;

import hema.location.BarrierConfig;
import hema.location.EmptyStackTraceFallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ANR 确认：在主线程上轮询系统的 ANR 信息，并通过回调通知确认结果
 */
public class AnrConfirmDispatcher {

    // 最后一次确认ANR信息的时间
    private static volatile long lastConfirmTime = -1;
    // 当前ANR是否进入判定流程
    private static final AtomicBoolean confirming = new AtomicBoolean(false);

    /**
     * Returns true only when a check task was posted. A null callback throws ANRCanaryException
     * unless canary is disabled, in which case it returns false. Requests inside the 10 s window,
     * or while a confirmation is running, also return false.
     */
    public static boolean confirmAnr(ANRInfo anrInfo, ANRConfirmCallback anrConfirmCallback) {
        if (anrConfirmCallback == null) {
            if (!CanaryUtils.isDisabled()) {
                throw new ANRCanaryException("ANRConfirmCallback is null");
            }
            return false;
        }
        // 记录发现卡顿的时间戳
        long currentTime = SystemClock.uptimeMillis();
        // 10s之内只会进行一次ANR信息确认
        if (lastConfirmTime > 0 && (currentTime - lastConfirmTime < 10 * 1000)) {
            // Example: a last confirmation at uptime 5000 ms and a new request at 12000 ms gives
            // 7000 < 10000, so the request is rejected.
            return false;
        }

        // Atomically claims the in-progress flag, so two callers cannot both post a task.
        if (!confirming.compareAndSet(false, true)) {
            return false;
        }

        // Set only after the flag is won; the task measures its 20 s polling deadline from this
        // value.
        lastConfirmTime = currentTime;
        // 提交检测任务
        BarrierConfig.getHandler().post(new ConfirmCheckTask(anrInfo, anrConfirmCallback));
        return true;
    }

    /**
     * 通知确认结果
     */
    private static void notifyConfirmFinish(ANRConfirmCallback callback, ANRConfirmResult result, ANRInfo anrInfo) {
        // On a confirmed ANR with crash reporting enabled, records the process suffix and
        // force-disables the empty stack trace fallback before the callback sees the result.
        if(BarrierConfig.isCrashReportEnabled() && ANRConfirmResult.ANR.equals(result)) {
            Context context = CanaryUtils.getContext();
            DiagnosisEnv.saveAnrDialogPid(context, ProcessNames.getProcessSuffix(context));
            EmptyStackTraceFallback.markForceDisable(context);
        }
        ACLog.info("notifyConfirmFinish, result=" + result + ", updateANRInfo=" + (anrInfo != null));
        if(callback != null) {
            callback.onConfirmFinish(result, anrInfo);
        }
        // Cleared only after the callback returns, so confirmAnr calls made from inside the
        // callback are still rejected.
        confirming.set(false);
    }

    /**
     * 检查的任务
     */
    private static class ConfirmCheckTask implements Runnable {
        private final ANRInfo anrInfo;
        private final ANRConfirmCallback confirmCallback;

        public ConfirmCheckTask(ANRInfo anrInfo, ANRConfirmCallback anrConfirmCallback) {
            this.anrInfo = anrInfo;
            this.confirmCallback = anrConfirmCallback;
        }

        @Override
        public void run() {
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("LoopANRChecker start, time = " + (SystemClock.uptimeMillis() - lastConfirmTime)
                        + ", isSilent = " + AnrUtils.isCgroupBackground());
            }
            // 获取系统中的ANR信息
            Map<String, Object> anrSystemInfo = AnrUtils.getAnrSystemInfo();
            if (CanaryUtils.isLogEnabled()) {
                ACLog.info("hasANRInfo = " + !CanaryUtils.isEmptyMap(anrSystemInfo));
            }
            // 如果获取到的SystemInfo的ANR信息不为空
            if (!CanaryUtils.isEmptyMap(anrSystemInfo)) {
                // 更新anrInfo中的Header信息
                anrInfo.addAllHeaderInfo(anrSystemInfo);
                // 通知ANR确认成功
                notifyConfirmFinish(confirmCallback, ANRConfirmResult.ANR, anrInfo);
                // Stops polling; the task is not reposted once an ANR is confirmed.
                return;
            }
            // 距开始确认 20s 内仍有超过 200ms 的余量时继续轮询
            if (lastConfirmTime + 20000 - SystemClock.uptimeMillis() > 200) {
                // 延迟200ms再获取一次
                BarrierConfig.getHandler().postDelayed(this, 200);
            } else {
                // Example: lastConfirmTime 1000 and uptime 20850 leave 1000 + 20000 - 20850 = 150
                // ms, which is not over 200, so polling ends with OTHER and a null ANRInfo.
                notifyConfirmFinish(confirmCallback, ANRConfirmResult.OTHER, null);
            }
        }
    }
}
