/*
 * Runs main-thread ANR monitoring and builds ANR snapshots. The constructor always creates the
 * history recorder and, depending on config switches, the lost-thread detector and the idle
 * barrier-leak check; start() must then be called to run the looper monitor and those tasks.
 * captureAnrInfo builds a snapshot of history, running and pending tasks with header fields and an
 * analysed reason, and can save it on a handler thread. diagnoseAnr asks exit-info diagnosis how a
 * previous ANR ended and maps that to an ANRType for the caller's handler.
 */
package hema.location;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.monitor.LooperMonitor;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessNames;
import com.alibaba.android.dingtalk.anrcanary.compat.SwitchConfig2;
import com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmCallback;
import com.alibaba.android.dingtalk.anrcanary.confirm.AnrConfirmDispatcher;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ANRType;
import com.alibaba.android.dingtalk.anrcanary.data.AppState;
import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRReason;
import com.alibaba.android.dingtalk.anrcanary.data.HistoryTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfoCallback;
import com.alibaba.android.dingtalk.diagnosis.base.ANRProcessExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.NoneANRInfo;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisEnv;

import java.util.List;

public class AnrReporter implements AnrFileDumpTask.AnrInfoSource {
    /**
     * Always set; the other three fields stay null when their switch is off, and each use checks
     * for null.
     */
    private final HistoryTaskRecorder taskRecorder;
    private LostThreadDetector lostThreadRecorder;
    private IdleCheckTask barrierLeakCheckTask;
    private SampleDetectTask lostThreadDetectTask;

    public AnrReporter() {
        taskRecorder = new HistoryTaskRecorder();
        if (BarrierConfig.isLostThreadDetectEnabled()) {
            lostThreadRecorder = new LostThreadDetector();
            lostThreadDetectTask = new SampleDetectTask(lostThreadRecorder);
        }
        if (BarrierConfig.isBarrierLeakDetectEnabled()) {
            barrierLeakCheckTask = new IdleCheckTask();
        }
    }

    public void start() {
        LooperMonitor.getMain().start();
        taskRecorder.start();
        if (lostThreadDetectTask != null) {
            lostThreadDetectTask.start();
        }
        if (barrierLeakCheckTask != null) {
            barrierLeakCheckTask.start();
        }
        if (SwitchConfig2.isOverrideEnabled()) {
            // The manager receives this reporter as its AnrInfoSource, which lets it call
            // getAnrInfo later.
            ForceDumpManager.getInstance().start(this);
        }
    }

    public ANRInfo captureAnrInfo() {
        final ANRInfo anrInfo = buildAnrInfo();
        if (BarrierConfig.isReportSaveEnabled()) {
            // The save is posted to the config handler, so the file write runs on that handler's
            // thread; the same anrInfo object is both saved and returned.
            BarrierConfig.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AnrReportStore.save(BarrierConfig.getContext(), anrInfo);
                }
            });
            // With logging enabled the calling thread blocks for 300 ms after posting the save.
            if (CanaryUtils.isLogEnabled()) {
                SystemClock.sleep(300);
            }
        }
        return anrInfo;
    }

    public boolean confirmAnr(ANRInfo anrInfo, ANRConfirmCallback callback) {
        // A null callback throws ANRCanaryException unless the canary is disabled, in which case
        // false is returned without dispatching.
        if (callback == null) {
            if (!CanaryUtils.isDisabled()) {
                throw new ANRCanaryException("ANRConfirmCallback is null");
            } else {
                return false;
            }
        }
        return AnrConfirmDispatcher.confirmAnr(anrInfo, callback);
    }

    /**
     * Synchronized on this like getAnrInfo, and reentrant, so the reason is analysed on the same
     * snapshot and no other snapshot is built concurrently.
     */
    public synchronized ANRInfo buildAnrInfo() {
        ANRInfo anrInfo = getAnrInfo();
        anrInfo.setAnrReasonInfo(ReasonAnalyzer.analyseReason(anrInfo.getHistoryTaskInfoList(),
                anrInfo.getPendingTaskInfoList(), anrInfo.getCurrentTaskInfo()));
        return anrInfo;
    }

    @Override
    public synchronized ANRInfo getAnrInfo() {
        final List<HistoryTaskInfo> historyTaskList;
        final RunningTaskInfo currentTaskInfo;
        // Both reads happen under the recorder's monitor, so no other block synchronized on it can
        // run between them.
        synchronized (taskRecorder) {
            historyTaskList = taskRecorder.getHistoryTasks();
            currentTaskInfo = taskRecorder.getRunningTaskInfo();
        }
        List<PendingTaskInfo> pendingTaskList = PendingTaskDumper.dumpPendingTasks();
        int dumpCount = PendingTaskDumper.getDumpCount();
        // Null when lost-thread detection is switched off; the builder receives null rather than
        // an empty list.
        List allLostThread = lostThreadRecorder != null ? lostThreadRecorder.getSummaries() : null;
        ANRInfo base = ANRInfo.newBuilder()
                .historyTaskInfoList(historyTaskList)
                .pendingTaskInfoList(pendingTaskList)
                .currentTaskInfo(currentTaskInfo)
                .lostThreadSummaryInfoList(allLostThread)
                .taskCount(dumpCount)
                .anrProcess(ProcessNames.getProcessName(CanaryUtils.getContext()))
                .build();
        AppState appState = BarrierConfig.getAppState();
        base.addHeaderInfo("curPage", appState.getCurPage());
        base.addHeaderInfo("isBackground", appState.isBackground());
        base.addHeaderInfo("appVersion", CanaryUtils.getAppVersionName());
        base.addHeaderInfo("runTime", ElapsedTimer.elapsedMillis());
        base.addHeaderInfo("pid", android.os.Process.myPid());
        return base;
    }

    public void diagnoseAnr(final ANRReasonHandler handler) {
        final Context context = CanaryUtils.getContext();
        // Without a context or an initialised ExitInfoDiagnosis the handler is called at once with
        // NO_ANR and the NoneANRInfo singleton.
        if (context == null || !ExitInfoDiagnosis.isInitialized()) {
            handler.onANRDetected(ANRType.NO_ANR, NoneANRInfo.getInstance(), null);
            return;
        }
        ExitInfoDiagnosis.getInstance().queryAnrInfo(context, new ANRInfoCallback() {
            @Override
            public void onFind(com.alibaba.android.dingtalk.diagnosis.base.ANRInfo anrInfo) {
                int detectType = anrInfo.getANRType();
                DiagnosisANRReason diagnosisInfo = null;
                // Only process-exit records get a resolved exit reason; for others diagnosisInfo
                // stays null.
                if (anrInfo instanceof ANRProcessExitInfo) {
                    diagnosisInfo = AnrReasonResolver.getExitReason(context, (ANRProcessExitInfo) anrInfo);
                }
                boolean shown = DiagnosisEnv.isAnrDialogShown(context, ProcessNames.getProcessSuffix(context));
                // Type 1 becomes DIALOG_KILL when the dialog was shown and FOREGROUND_KILL
                // otherwise, type 2 is always BACKGROUND_KILL, and any other value is DIALOG_WAIT
                // when shown, else NO_ANR.
                switch (detectType) {
                    case 1:
                        if (shown) {
                            handler.onANRDetected(ANRType.DIALOG_KILL, anrInfo, diagnosisInfo);
                        } else {
                            handler.onANRDetected(ANRType.FOREGROUND_KILL, anrInfo, diagnosisInfo);
                        }
                        break;
                    case 2:
                        handler.onANRDetected(ANRType.BACKGROUND_KILL, anrInfo, diagnosisInfo);
                        break;
                    default:
                        if (shown) {
                            handler.onANRDetected(ANRType.DIALOG_WAIT, anrInfo, diagnosisInfo);
                        } else {
                            handler.onANRDetected(ANRType.NO_ANR, anrInfo, diagnosisInfo);
                        }
                        break;
                }
                // The force-disable mark is written whenever the dialog was shown or the type is
                // nonzero: type 0 without a dialog writes nothing, but type 5 without a dialog
                // writes it even though the handler got NO_ANR.
                if (shown || detectType != 0) {
                    EmptyStackTraceFallback.markForceDisable(context);
                }
            }
        });
    }
}
