/*
 * Copies one system ApplicationExitInfo (API 30 and up) into plain fields at construction, so
 * later reads need no system calls. It adds readable text for the reason, sub-reason and
 * importance, plus a formatted exit time. Only the trace stream still goes back to the kept system
 * object, and only for ANR or native-crash reasons. Subclasses such as ANRProcessExitInfo rely on
 * the protected reason field already being converted when their own constructor body runs. getType
 * reports 2, which marks a record backed by system data among the ExitInfo kinds.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ProcessExitInfo extends ExitInfo {
    /**
     * A lower-case marker that convertReason searches for inside a crash description.
     */
    private static final String SCHEDULE_CRASH = "schedulecrash";
    /**
     * Holds the converted reason, which can be the custom code 100 instead of the system value.
     */
    protected int reason;
    private String reasonDesc;
    /**
     * This field is public and not final, unlike pss and rss. getImportance, isUserPerceived and
     * subclasses read whatever it currently holds.
     */
    public int importance;
    private String importanceDesc;
    private int subReasonCode;
    private String subReasonDesc;
    private int exitPid;
    private int status;
    private long exitTimestamp;
    private String exitTime;
    private String processName;
    private String description;
    private final long pss;
    private final long rss;
    //原始对象
    private ApplicationExitInfo mSystemExitInfo;

    @RequiresApi(api = Build.VERSION_CODES.R)
    public ProcessExitInfo(ApplicationExitInfo systemExitInfo) {
        // The reason is converted before reasonDesc is built, so the description matches the
        // possibly remapped code.
        reason = convertReason(systemExitInfo);
        reasonDesc = Reason.reasonCodeToString(reason);
        subReasonCode = SubReason.getSubReasonCode(systemExitInfo);
        subReasonDesc = SubReason.subReasonToString(subReasonCode);
        status = systemExitInfo.getStatus();
        exitTimestamp = systemExitInfo.getTimestamp();
        // Formats the system timestamp, in milliseconds since the epoch, with the shared date
        // format.
        exitTime = DiagnosisConstants.DATE_FORMAT.format(new Date(exitTimestamp));
        importance = systemExitInfo.getImportance();
        importanceDesc = Importance.importanceToString(importance);
        description = systemExitInfo.getDescription();
        exitPid = systemExitInfo.getPid();
        processName = systemExitInfo.getProcessName();
        pss = systemExitInfo.getPss();
        rss = systemExitInfo.getRss();
        mSystemExitInfo = systemExitInfo;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private int convertReason(ApplicationExitInfo systemExitInfo) {
        // A crash whose description contains schedulecrash in any letter case, for example
        // ScheduleCrash, becomes 100. Every other reason, and any crash with a null or empty
        // description, passes through unchanged.
        int tmpReason = systemExitInfo.getReason();
        //针对调度退出的情况
        if (tmpReason == ApplicationExitInfo.REASON_CRASH) {
            String desc = systemExitInfo.getDescription();
            if (!TextUtils.isEmpty(desc) && desc.toLowerCase().contains(SCHEDULE_CRASH)) {
                return 100;
            }
        }
        return tmpReason;
    }

    /**
     * 获取原因代码
     */
    public int getReason() {
        return reason;
    }

    /**
     * 获取原因描述
     */
    public String getReasonDesc() {
        return reasonDesc;
    }

    /**
     * 获取子原因代码
     */
    public int getSubReasonCode() {
        return subReasonCode;
    }

    /**
     * 获取子原因描述
     */
    public String getSubReasonDesc() {
        return subReasonDesc;
    }

    /**
     * 获取退出状态码
     */
    public int getStatus() {
        return status;
    }

    /**
     * 获取退出时间戳
     */
    public long getExitTimestamp() {
        return exitTimestamp;
    }

    /**
     * 获取退出时间
     */
    public String getExitTime() {
        return exitTime;
    }

    /**
     * 获取终止进程的重要级代码
     */
    public int getImportance() {
        return importance;
    }

    /**
     * 获取终止进程的重要级描述
     */
    public String getImportanceDesc() {
        return importanceDesc;
    }

    /**
     * 获取终止进程描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取终止进程Pid
     */
    public int getExitPid() {
        return exitPid;
    }

    /**
     * 获取进程名称
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * 获取进程内存占用
     */
    public long getPss() {
        return pss;
    }

    /**
     * 获取进程内存占用
     */
    public long getRss() {
        return rss;
    }

    /**
     * 用户是否感知到变化
     */
    public boolean isUserPerceived() {
        // Lower values mean more important. So foreground (100) and visible (200) count as
        // perceived, while perceptible (230) itself and anything less important do not.
        return importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;
    }

    /**
     * 获取Trace
     *
     * @return InputStream or null
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public InputStream getTraceInputStream() {
        // Only ANR and native-crash records carry a trace. Any other reason returns null before
        // the system object is touched.
        if (!(reason == ApplicationExitInfo.REASON_ANR || reason == ApplicationExitInfo.REASON_CRASH_NATIVE)) {
            return null;
        }

        if (mSystemExitInfo == null) {
            return null;
        }

        try {
            // The caller owns the returned stream and must close it, as
            // ANRProcessExitInfo.getTrace does. IO or argument failures are logged as warnings and
            // turn into null.
            return mSystemExitInfo.getTraceInputStream();
        } catch (IOException | IllegalArgumentException e) {
            DiagnosisLog.warning(e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public String toString() {
        return "ProcessExitInfo{" +
                "reason=" + reason +
                ", reasonDesc='" + reasonDesc + '\'' +
                ", importance=" + importance +
                ", importanceDesc='" + importanceDesc + '\'' +
                ", subReasonCode=" + subReasonCode +
                ", subReasonDesc='" + subReasonDesc + '\'' +
                ", exitPid=" + exitPid +
                ", status=" + status +
                ", exitTimestamp=" + exitTimestamp +
                ", exitTime='" + exitTime + '\'' +
                ", processName='" + processName + '\'' +
                ", description='" + description + '\'' +
                ", pss=" + pss +
                ", rss=" + rss +
                '}';
    }

    @Override
    public int getType() {
        // 2 marks a record backed by system data, against 0 for NoneExitInfo and 1 for
        // NotSupportExitInfo.
        return 2;
    }
}
