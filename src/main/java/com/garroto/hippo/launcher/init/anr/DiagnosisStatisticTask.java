/*
 * Turns stored ANR records into biz-error reports at startup. runTask first takes a snapshot of
 * AnrSlotStore's valid models and registers a handler that builds a record from system exit info
 * when storage held none. Unless AnrCanary already has pending reports, it then reserves each
 * record's eventId and reports it, either directly or after asking ExitInfoDiagnosis for the
 * matching process exit. Each report path calls reserveEvent first and skips the event when it
 * returns false.
 */
package com.garroto.hippo.launcher.init.anr;

import com.alibaba.android.dingtalk.anrcanary.data.ANRType;
import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRReason;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfoCallback;
import com.alibaba.android.dingtalk.diagnosis.base.ANRProcessExitInfo;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.launcher.init.InitTask;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.AnrMonitor;
import hema.location.ANRReasonHandler;
import hema.location.AppContextHolder;
import hema.location.ExitInfoDiagnosis;

import java.util.List;

public final class DiagnosisStatisticTask extends InitTask {

    public static transient volatile IpChange $ipChange;

    private final AnrCanary manager;
    private final AnrSlotStore slotStore;

    public DiagnosisStatisticTask(AnrCanary manager, AnrSlotStore slotStore) {
        super("DiagnosisStatisticTask");
        this.manager = manager;
        this.slotStore = slotStore;
    }

    @Override
    public void runTask() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        // Taken before the handler is registered, so a record the handler adds later is not in
        // this list.
        final List<ANRCanaryBizErrorModel> models = slotStore.getValidModels();
        try {
            // Errors while registering the handler are swallowed so they cannot stop stored
            // records from being reported.
            reportMissingAnr();
        } catch (Throwable e) {
        }
        // Returning here skips all stored records but keeps the handler registered above.
        if (manager.hasPendingReports()) {
            return;
        }
        for (final ANRCanaryBizErrorModel model : models) {
            // A false result means this eventId is already claimed, so the record is skipped.
            if (model != null && manager.reserveEvent(model.eventId)) {
                try {
                    // Only pending records on a device with exit-info support are checked again;
                    // confirmed and diagnosis records, or any record without that support, are
                    // reported as stored.
                    if (!"confirmed".equals(model.state) && !"diagnosis".equals(model.state) && ExitInfoDiagnosis.isSupported()) {
                        reportModel(model);
                    } else {
                        manager.report(model.eventId, new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange2 = $ipChange;
                                if (ipChange2 instanceof IpChange) {
                                    ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                                    return;
                                }
                                manager.reportBizError(model, model.buildBizErrorModule(false));
                            }
                        });
                    }
                } catch (Throwable e2) {
                }
            }
        }
    }

    /**
     * Looks up the system exit record for the model's pid and anrTime; nothing is reported unless
     * the callback delivers a non-null ANRInfo.
     */
    private void reportModel(final ANRCanaryBizErrorModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("69fd4e43", new Object[]{this, model});
        } else {
            ExitInfoDiagnosis.getInstance().queryAnrInfo(AppContextHolder.getContext(), model.pid, model.anrTime, new ANRInfoCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onFind(final ANRInfo anrInfo) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("f8b242b", new Object[]{this, anrInfo});
                    } else if (anrInfo != null) {
                        manager.report(model.eventId, new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange3 = $ipChange;
                                if (ipChange3 instanceof IpChange) {
                                    ipChange3.ipc$dispatch("5c510192", new Object[]{this});
                                    return;
                                }
                                // Type 0 removes the stored record without reporting; types 1 and
                                // 2 report with exit data, with type 2 flagged as background. Any
                                // other type does nothing and keeps the slot.
                                int anrType = anrInfo.getANRType();
                                if (anrType == 0) {
                                    slotStore.removeSlot(model.eventId);
                                } else if (anrType == 1 || anrType == 2) {
                                    com.alibaba.ha.bizerrorreporter.module.BizErrorModule module = model.buildBizErrorModule(false);
                                    // Exit info, system trace and the background flag go in under
                                    // the keys exitInfo, systemTrace and diagnosisBackground.
                                    module.i.put("exitInfo", anrInfo);
                                    module.i.put("systemTrace", anrInfo.getTrace());
                                    module.i.put("diagnosisBackground", anrType == 2);
                                    // Called before the other-process override below, so the
                                    // REASON_DARK_INDUSTRY value set there does not pass through
                                    // sanitizeReason.
                                    AnrCanary.sanitizeReason(module);
                                    if ((anrInfo instanceof ANRProcessExitInfo) && isOtherProcess((ANRProcessExitInfo) anrInfo)) {
                                        module.d = DiagnosisANRReason.REASON_DARK_INDUSTRY.getAnrSignature();
                                    }
                                    manager.reportBizError(model, module);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void reportMissingAnr() {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Without exit-info support no handler is registered and no record is built from exit
            // info.
            if (ExitInfoDiagnosis.isSupported()) {
                AnrMonitor.getInstance().registerHandler(new ANRReasonHandler() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onANRDetected(final ANRType type, final ANRInfo anrInfo, final DiagnosisANRReason reason) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            ipChange2.ipc$dispatch("3f5fc2c9", new Object[]{this, type, anrInfo, reason});
                            return;
                        }
                        // Only foreground and background kills carrying an ANRProcessExitInfo go
                        // on, since the runnable below casts to that type.
                        if ((type != ANRType.FOREGROUND_KILL && type != ANRType.BACKGROUND_KILL)
                                || !(anrInfo instanceof ANRProcessExitInfo)) {
                            return;
                        }
                        // The record is built and reported inside AnrCanary's postSafely runnable
                        // rather than directly in the monitor callback.
                        manager.postSafely("DiagnosisMissingANR", new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange4 = $ipChange;
                                if (!(ipChange4 instanceof IpChange)) {
                                    ANRProcessExitInfo exitInfo = (ANRProcessExitInfo) anrInfo;
                                    // hasAnySlot reflects storage when the store was built, so a
                                    // record is built only if no slot held data then. Pid,
                                    // timestamp and process name must be set because they form the
                                    // eventId.
                                    if (!slotStore.hasAnySlot() && exitInfo.getExitPid() > 0 && exitInfo.getExitTimestamp() > 0 && exitInfo.getProcessName() != null) {
                                        ANRCanaryBizErrorModel model = new ANRCanaryBizErrorModel();
                                        model.processName = exitInfo.getProcessName();
                                        model.pid = exitInfo.getExitPid();
                                        model.anrTime = exitInfo.getExitTimestamp();
                                        model.eventId = ANRCanaryBizErrorModel.buildEventId(model.processName, model.pid, model.anrTime);
                                        // Checked before the rest of the model is filled, so an
                                        // already claimed event returns before anything is stored
                                        // or reported.
                                        if (!manager.reserveEvent(model.eventId)) {
                                            return;
                                        }
                                        // With state diagnosis, runTask on a later start reports
                                        // this record as stored instead of querying exit info
                                        // again.
                                        model.state = "diagnosis";
                                        // Must equal the store's appVersion, or the record fails
                                        // isValidModel and is blanked on the next load.
                                        model.appVersion = Env.getAppVersion();
                                        // With a null reason the code is DiagnosisANR; if the exit
                                        // came from another process, it becomes the
                                        // REASON_DARK_INDUSTRY signature whatever the reason.
                                        model.exceptionCode = reason == null ? "DiagnosisANR" : reason.getAnrSignature();
                                        if (isOtherProcess(exitInfo)) {
                                            model.exceptionCode = DiagnosisANRReason.REASON_DARK_INDUSTRY.getAnrSignature();
                                        }
                                        model.exceptionId = model.exceptionCode;
                                        model.isBackground = type == ANRType.BACKGROUND_KILL;
                                        // isValidModel requires anrInfoJson to be non-empty, so a
                                        // missing or empty trace makes addModel refuse the record.
                                        model.anrInfoJson = anrInfo.getTrace();
                                        model.exitInfoJson = JSON.toJSONString(exitInfo);
                                        model.reasonInfo = String.valueOf(reason);
                                        // The result is not checked, so the report below goes out
                                        // even when the record was refused or all slots were full.
                                        slotStore.addModel(model);
                                        manager.report(model.eventId, new Runnable() {
                                            public static transient volatile IpChange $ipChange;

                                            @Override
                                            public void run() {
                                                IpChange ipChange5 = $ipChange;
                                                if (ipChange5 instanceof IpChange) {
                                                    ipChange5.ipc$dispatch("5c510192", new Object[]{this});
                                                    return;
                                                }
                                                manager.reportBizError(model, model.buildBizErrorModule(false));
                                            }
                                        });
                                    }
                                } else {
                                    ipChange4.ipc$dispatch("5c510192", new Object[]{this});
                                }
                            }
                        });
                    }
                });
            }
        } else {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        }
    }

    // True when the exited process is neither the app's main process nor one of its sub-processes
    private boolean isOtherProcess(ANRProcessExitInfo anrInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("291298a9", new Object[]{this, anrInfo})).booleanValue();
        }
        String processName = anrInfo.getProcessName();
        String packageName = AppContextHolder.getContext().getPackageName();
        // With package app.pkg, both app.pkg and app.pkg:push return false, while app.pkgx or
        // other.app return true; a null process name returns false.
        return processName != null && !processName.equals(packageName) && !processName.startsWith(packageName + ":");
    }
}
