/*
 * Wires ANR diagnosis into the crash SDK. start() enables and resume() marks ready, and both try
 * to schedule one background init. That init builds the slot store, starts AnrMonitor and
 * registers a crash-info callback. When the SDK invokes the callback, buildAnrReport snapshots the
 * last ANR, stores it as a slot and asks AnrMonitor to confirm it. The confirmation result either
 * drops the slot or rewrites it as confirmed and sends it. Recovery of stored slots runs only
 * after both a successful init and resume. All flags and per-event states live in the shared
 * AnrReportState.
 */
package com.garroto.hippo.launcher.init.anr;

import android.os.Looper;
import android.os.Process;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmCallback;
import com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmResult;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonType;
import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;
import com.uc.crashsdk.export.CrashApi;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.mtop.utils.MtopEnvUtils;

import hema.location.AnrMonitor;
import hema.location.AppContextHolder;
import hema.location.DetectConfig;
import hema.location.NamedTask;
import hema.location.RemoteConfig2;
import hema.location.TaskExecutor;

import java.io.File;
import java.util.concurrent.Callable;

/** ANRCanary 内部实现：CrashSDK 注册、报告流水线、状态机协调。 */
public final class AnrCanary {

    /** 延迟创建单例 */
    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, on the first getInstance call; the
         * class-loading lock makes the creation happen once.
         */
        private static final AnrCanary instance = new AnrCanary();

        public static AnrCanary get() {
            return instance;
        }
    }

    public static AnrCanary getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Read and set only inside initCanary, which runs only while AnrReportState holds its
     * initializing flag, so two registrations never run at once; it stays false after a rejected
     * registration, so a retried init registers again.
     */
    private boolean canaryRegistered;

    private final AnrReportState reportState = new AnrReportState();

    /**
     * Volatile because it is assigned on the init task thread and read by the capture callback,
     * the confirmation callback and recovery on other threads; the capture callback is registered
     * only after it is set.
     */
    private volatile AnrSlotStore reportStore;

    private AnrCanary() {
    }

    /**
     * Only enables init; recovery also needs resume's ready flag, so start alone never schedules
     * recovery.
     */
    public void start() {
        reportState.enable();
        scheduleInit();
    }

    /**
     * Init and recovery may finish in either order: while init is still running this
     * scheduleRecovery is refused and the init task schedules it on success; if init already
     * succeeded, this call is the one that gets through.
     */
    public void resume() {
        reportState.markReady();
        scheduleInit();
        scheduleRecovery();
    }

    /** 仅在 init 成功之后才允许恢复 */
    private void scheduleInit() {
        // tryAcquireInit refuses when CrashApi is absent, before start has enabled, while another
        // init runs, or after one has succeeded, so repeated calls start at most one running init.
        boolean hasCrashApi = CrashApi.getInstance() != null;
        if (!reportState.tryAcquireInit(hasCrashApi)) {
            return;
        }

        try {
            TaskExecutor.execute(new NamedTask("ANRCanaryInit") {
                @Override
                public void run() {
                    boolean succeed = false;
                    try {
                        initCanary();
                        succeed = true;
                    } catch (Throwable ignored) {
                    } finally {
                        // Released before scheduleRecovery so that tryAcquireRecovery sees
                        // initSucceeded; a failed init leaves it false and a later start or resume
                        // tries again.
                        reportState.releaseInit(succeed);
                    }
                    if (succeed) {
                        scheduleRecovery();
                    }
                }
            });
        } catch (Throwable ignored) {
            // 初始化调度失败时只释放逻辑，不阻塞后续 resume
            reportState.releaseInit(false);
        }
    }

    private void initCanary() {
        CrashApi crashApi = CrashApi.getInstance();
        if (crashApi == null) {
            throw new IllegalStateException("CrashApi 尚未就绪");
        }

        // Created once and kept across retries, so an init that fails after this point reuses the
        // same store next time.
        if (reportStore == null) {
            reportStore = new AnrSlotStore(
                    new AnrFileCache(new File(AppContextHolder.get().getFilesDir(), "ANRCanary")),
                    new AnrSlotStore.SlotOwner() {
                    },
                    Env.getAppVersion(),
                    System.currentTimeMillis()
            );
        }

        setUpLoggers();

        if (!AnrMonitor.isInitialized()) {
            AnrMonitor.init(AppContextHolder.get(),
                    DetectConfig.Builder.builder()
                            .setEnv(Env.getEnv())
                            .setEnabled(true)
                            .build());
        }

        // Checked again because init may return without leaving the monitor initialized; throwing
        // makes the task release init as failed so it can be retried.
        if (!AnrMonitor.isInitialized()) {
            throw new IllegalStateException("ANRCanary 未完成初始化");
        }

        if (!canaryRegistered) {
            // The callback's return string is what the SDK receives for this entry: a placeholder
            // when called on the main thread, otherwise the report JSON or a status text.
            int result = crashApi.registerInfoCallback(
                    "ANRCanaryInfo:",
                    1048576,
                    new Callable<String>() {
                        @Override
                        public String call() {
                            return capture();
                        }

                        public String capture() {
                            // On the main looper the report is built on the executor instead, so
                            // the main thread is not held and the SDK only gets the placeholder
                            // text.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                postSafely("ANRCanaryCapture", new Runnable() {
                                    @Override
                                    public void run() {
                                        buildAnrReport();
                                    }
                                });
                                return "ANRCanary capture scheduled";
                            }
                            return buildAnrReport();
                        }
                    });

            // Registration counts as accepted only if bit 0x100000 of the result is set; otherwise
            // init fails and canaryRegistered stays false.
            if ((result & 0x100000) == 0) {
                throw new IllegalStateException("CrashSDK 未接受 ANR 诊断回调");
            }

            canaryRegistered = true;
        }

        AnrMonitor.getInstance().start();
    }

    /**
     * Returns the ANR info JSON on success, or a short status string when there is no ANR, the id
     * is refused, or any step throws.
     */
    private String buildAnrReport() {
        boolean queued = false;
        String pendingEventId = null;
        try {
            ANRInfo anrInfo = AnrMonitor.getInstance().getLastAnrInfo();
            // A missing info or a non-positive timestamp means nothing to report, and no event is
            // registered.
            if (anrInfo == null || anrInfo.getAnrTimestamp() <= 0) {
                return "ANRCanary diagnostic unavailable";
            }

            final ANRCanaryBizErrorModel model = new ANRCanaryBizErrorModel();
            model.processName = AppContextHolder.get().getPackageName();
            model.pid = Process.myPid();
            model.anrTime = anrInfo.getAnrTimestamp();
            model.eventId = ANRCanaryBizErrorModel.buildEventId(model.processName, model.pid, model.anrTime);
            model.appVersion = Env.getAppVersion();
            model.uid = String.valueOf(HMLogin.getUserId());
            model.buildId = nullToEmpty(MtopEnvUtils.buildId);
            model.isBackground = AnrUtils.isAppInBackground();

            fillReportFields(model, anrInfo);

            // markPending refuses an id already in AnrReportState, and also a new id when all 32
            // slots hold unfinished events, so a second capture for the same id stops here.
            if (!reportState.markPending(model.eventId)) {
                // 重复的 SIGQUIT 信号直接忽略
                return "repeat sigquit signal";
            }
            // Remembered so the finally block can clear the pending state if anything below throws
            // before confirmation is queued.
            pendingEventId = model.eventId;

            final String anrInfoJson = model.anrInfoJson;
            // stored records whether the slot was written; later removals and replacements are
            // skipped when it was not.
            final boolean stored = reportStore.addModel(model);

            // 只有确认流程已排队时，才继续持有 pending
            queued = AnrMonitor.getInstance().confirm(anrInfo, new ANRConfirmCallback() {
                @Override
                public void onConfirmFinish(final ANRConfirmResult result, ANRInfo info) {
                    // 无论 report 是否成功，先释放全局锁
                    reportState.clearPending(model.eventId);
                    // A null result, or an ANR result without info, ends here, leaving the stored
                    // slot in place and the event back in its registered state.
                    if (result == null || (result == ANRConfirmResult.ANR && info == null)) {
                        return;
                    }
                    // report lets an event leave the registered state only once, so a repeated
                    // confirmation for the same id does not send twice.
                    report(model.eventId, new Runnable() {
                        @Override
                        public void run() {
                            // An OTHER result sends nothing and only drops the stored slot.
                            if (result == ANRConfirmResult.OTHER) {
                                if (stored) {
                                    reportStore.removeSlot(model.eventId);
                                }
                                return;
                            }

                            // The fields are refilled from the info passed to the callback, which
                            // replaces the snapshot taken at capture time.
                            fillReportFields(model, info);
                            model.state = "confirmed";
                            if (stored) {
                                reportStore.replaceModel(model);
                            }
                            com.alibaba.ha.bizerrorreporter.module.a_2 module = model.buildBizErrorModule(true);
                            sanitizeReason(module);
                            reportBizError(model, module);
                        }
                    });
                }
            });

            // Since confirm returned false, the event goes from pending to registered to done here
            // and its stored slot is removed.
            if (!queued) {
                reportState.clearPending(model.eventId);
                if (reportState.tryMarkUploading(model.eventId) && stored) {
                    reportStore.removeSlot(model.eventId);
                }
            }
            return anrInfoJson;
        } catch (Throwable t) {
            return "ANRCanary diagnostic failed";
        } finally {
            // 未进入确认流程时释放 pending，防止泄漏
            if (!queued && pendingEventId != null) {
                // Also runs after the branch above; there the second clearPending does nothing
                // because the state is no longer pending.
                reportState.clearPending(pendingEventId);
            }
        }
    }

    /**
     * Writes uid and buildId into the info's headers, then takes exceptionCode from the reason
     * signature, exceptionId from the reason type's signature or "UNKNOWN", and the JSON from the
     * whole info; a null reason counts as ReasonInfo.UNKNOWN.
     */
    private void fillReportFields(ANRCanaryBizErrorModel outModel, ANRInfo anrInfo) {
        // 写入自定义头
        anrInfo.addHeaderInfo("uid", outModel.uid);
        anrInfo.addHeaderInfo("buildId", outModel.buildId);

        ReasonInfo reason = anrInfo.getAnrReasonInfo();
        if (reason == null) {
            reason = ReasonInfo.UNKNOWN;
        }
        outModel.exceptionCode = reason.getSignature();
        outModel.exceptionId = reason.getType() == null ? "UNKNOWN" : reason.getType().getSignature();
        outModel.anrInfoJson = CanaryUtils.toJsonString(anrInfo);
    }

    /**
     * Needs a succeeded init and resume's ready flag; the recovering flag is released here only
     * when posting fails, so after a successful post later calls return without scheduling again.
     */
    private void scheduleRecovery() {
        if (!reportState.tryAcquireRecovery()) {
            return;
        }
        if (!postSafely("ANRCanaryRecovery", new Runnable() {
            @Override
            public void run() {
                new DiagnosisStatisticTask(AnrCanary.this, reportStore).execute();
            }
        })) {
            reportState.releaseRecovery();
        }
    }

    /** 是否存在仍处于 pending 的 ANR 事件 */
    public boolean hasPendingReports() {
        return reportState.hasPending();
    }

    /**
     * Registers an id in the registered state; returns false for a null, empty or duplicate id, or
     * when the map is full and no finished slot can be evicted.
     */
    public boolean reserveEvent(String eventId) {
        return reportState.addEvent(eventId);
    }

    /**
     * Only an event in the registered state starts; it becomes reporting, then done after the task
     * runs even if the task throws, and goes back to registered if the executor rejects the post
     * so it can be tried again.
     */
    public void report(final String eventId, final Runnable task) {
        if (!reportState.tryStartReport(eventId)) {
            return;
        }
        if (!postSafely("ANRCanaryReport", new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    reportState.markDone(eventId);
                }
            }
        })) {
            reportState.resetReport(eventId);
        }
    }

    public void reportBizError(ANRCanaryBizErrorModel model, com.alibaba.ha.bizerrorreporter.module.BizErrorModule module) {
        // Confirmed models are sanitized here as well, so callers passing in a module directly get
        // the same reason rewrite.
        if ("confirmed".equals(model.state)) {
            sanitizeReason(module);
        }
        // When the remote switch is off, the stored slot is dropped without sending.
        if (RemoteConfig2.isAnrReportEnabled()) {
            com.alibaba.ha.bizerrorreporter.e.a().a(AppContextHolder.get(), module);
        } else {
            reportStore.removeSlot(model.eventId);
        }
    }

    /**
     * 被标记为误报（MISREPORTED）的原因统一降级为 UNKNOWN。
     */
    public static void sanitizeReason(com.alibaba.ha.bizerrorreporter.module.BizErrorModule module) {
        // A null value is left unchanged; any value containing the MISREPORTED signature is
        // replaced as a whole.
        if (module.d != null && module.d.contains(ReasonType.MISREPORTED.getSignature())) {
            module.d = ReasonInfo.UNKNOWN.getSignature();
        }
    }

    /**
     * Returns true once the executor accepts the task and false if execute throws; exceptions from
     * the task itself are swallowed inside the wrapper, so callers roll back their state only on a
     * false return.
     */
    public boolean postSafely(final String name, final Runnable task) {
        try {
            TaskExecutor.execute(new NamedTask(name) {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable ignored) {
                    }
                }
            });
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private void setUpLoggers() {
        // The loggers for both libraries emit nothing for any level or message.
        ACLog.setLogger(new ACLog.Logger() {
            @Override
            public void log(ACLog.Logger.LogLevel level, String msg) {
                // 不输出日志
                ACLog.Logger.LogLevel minLevel = ACLog.Logger.LogLevel.Error;
            }

            @Override
            public void log(ACLog.Logger.LogLevel level, String msg, Throwable throwable) {
                // 不输出日志
                ACLog.Logger.LogLevel minLevel = ACLog.Logger.LogLevel.Error;
            }
        });
        DiagnosisLog.setLogger(new DiagnosisLog.Logger() {
            @Override
            public void log(DiagnosisLog.Logger.LogLevel level, String msg) {
                // 不输出日志
                DiagnosisLog.Logger.LogLevel minLevel = DiagnosisLog.Logger.LogLevel.Error;
            }

            @Override
            public void logWithThrowable(DiagnosisLog.Logger.LogLevel level, String msg, Throwable throwable) {
                // 不输出日志
                DiagnosisLog.Logger.LogLevel minLevel = DiagnosisLog.Logger.LogLevel.Error;
            }
        });
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
