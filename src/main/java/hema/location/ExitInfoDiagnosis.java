/*
 * Looks up why earlier processes of this app exited, using the exit-reason history that Android
 * offers from API level 30 (R). init must succeed before the singleton is first touched, because
 * the constructor needs the last pid recorded by DiagnosisEnv. queryAnrInfo resolves a pid,
 * defaulting to the previous process, and caches one ANRInfo per pid. For the previous process it
 * also keeps the raw exit record in lastExitInfo and announces it to registered exit callbacks.
 * fetchExitInfoList returns all matching records for the current process name, and both lookups
 * call ensureNotMainThread before querying the system.
 */
package hema.location;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.diagnosis.base.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfoCallback;
import com.alibaba.android.dingtalk.diagnosis.base.ANRProcessExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ExitInfoCallback;
import com.alibaba.android.dingtalk.diagnosis.base.ExitInfoListCallback;
import com.alibaba.android.dingtalk.diagnosis.base.NoneANRExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.NoneANRInfo;
import com.alibaba.android.dingtalk.diagnosis.base.NoneExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.NotSupportExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ProcessExitInfo;
import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;
import com.alibaba.android.dingtalk.diagnosis.utils.CallbackRegistry;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisEnv;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisException;
import com.alibaba.android.dingtalk.diagnosis.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 退出原因诊断
 */
public class ExitInfoDiagnosis {

    /**
     * 进程退出信息缓存
     */
    private final SparseArray<ANRInfo> anrInfoCache = new SparseArray<ANRInfo>();
    /**
     * Exit record of the previous process, fetched once by fetchAnrInfo and reused on later
     * lookups for that pid; volatile and the synchronized blocks make its writes visible across
     * threads.
     */
    volatile ExitInfo lastExitInfo;

    private final CallbackRegistry<ExitInfoCallback> exitInfoCallbacks = new CallbackRegistry<>();

    /**
     * Process-wide flag, flipped to true by the first init call that passes the SDK check; later
     * calls return at once without checking their arguments.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static void init(Context context, String processName) {
        if (!isSupported()) {
            throw new DiagnosisException("Please check Diagnosis#isSupport first.");
        }
        // compareAndSet lets only the first caller continue, so repeated or concurrent init calls
        // load the environment at most once.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        if (context == null) {
            throw new DiagnosisException("init context is null");
        }
        if (TextUtils.isEmpty(processName)) {
            throw new DiagnosisException("init processName is null");
        }
        DiagnosisEnv.init(context);
        CallbackRegistry.setDebuggable(DiagnosisEnv.isDebuggable());
        DiagnosisEnv.loadProcessState(context, processName);
    }

    /**
     * Runs when InstanceHolder is first loaded, so calling getInstance before init throws here.
     */
    private ExitInfoDiagnosis() {
        if (DiagnosisEnv.getLastPid() == null) {
            throw new DiagnosisException("Please call Diagnosis#init method first.");
        }
    }

    /**
     * The class loader creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    public static ExitInfoDiagnosis getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 查询上次进程的ANR信息
     */
    public void queryAnrInfo(Context context, ANRInfoCallback callback) {
        queryAnrInfo(context, -1, callback);
    }

    public void queryAnrInfo(Context context, int pid, ANRInfoCallback callback) {
        queryAnrInfo(context, pid, 0, callback);
    }

    /**
     * 查询指定进程的ANR信息
     */
    public void queryAnrInfo(Context context, int pid, long minReportTime, ANRInfoCallback callback) {

        if (Preconditions.reportIfNull(context, "queryANRTrace's context is null")) {
            return;
        }

        if (Preconditions.reportIfNull(callback, "queryANRTrace's callback is null")) {
            return;
        }

        if (!ExitInfoDiagnosis.isSupported()) {
            callback.onFind(NoneANRInfo.getInstance());
            return;
        }

        // A negative pid means the previous process. For example, pid -1 with a recorded last pid
        // of 1234 looks up 1234, while a missing or negative last pid yields NoneANRInfo.
        int targetPid = pid;
        if (targetPid < 0) {
            Integer lastPid = DiagnosisEnv.getLastPid();
            if (lastPid == null || lastPid < 0) {
                callback.onFind(NoneANRInfo.getInstance());
                return;
            }
            targetPid = lastPid;
        }
        ANRInfo anrInfo;
        // Lookup and fetch both run under the cache lock, so concurrent queries for one pid fetch
        // once. The first result, even a NoneANRInfo, stays cached, so later calls with another
        // minReportTime reuse it.
        synchronized (anrInfoCache) {
            anrInfo = anrInfoCache.get(targetPid);
            if (anrInfo == null) {
                anrInfo = fetchAnrInfo(context, targetPid, minReportTime);
                anrInfoCache.put(targetPid, anrInfo);
            }
        }
        callback.onFind(anrInfo);
    }

    private ANRInfo fetchAnrInfo(Context context, int pid, long minReportTime) {
        ExitInfo exitInfo;
        if (pid == DiagnosisEnv.getLastPid()) {
            // 缓存上次进程的退出信息
            synchronized (this) {
                exitInfo = lastExitInfo != null ? lastExitInfo : null;
            }
            // The time floor is widened by one hour (3,600,000 ms). For example, a minReportTime
            // of 0 becomes -3,600,000, so no record is excluded by time.
            if (exitInfo == null) {
                // 向前多查询1小时
                exitInfo = fetchExitInfo(context, pid, minReportTime - 60 * 60 * 1000L);
                synchronized (this) {
                    lastExitInfo = exitInfo;
                }
                // Registered exit callbacks hear about the previous process's exit only on this
                // first fetch; later queries take the cached value and dispatch nothing.
                exitInfoCallbacks.dispatch(new CallbackRegistry.Notifier<ExitInfoCallback>() {
                    @Override
                    public void notifyCallback(ExitInfoCallback callback) {
                        callback.onFind(lastExitInfo);
                    }
                });
            }

        } else {
            exitInfo = fetchExitInfo(context, pid, minReportTime - 60 * 60 * 1000L);
        }

        ANRInfo anrInfo;
        // ANR exit records are returned as they are, other process exits are wrapped as
        // NoneANRExitInfo, and anything else becomes the shared NoneANRInfo.
        if (exitInfo instanceof ANRProcessExitInfo) {
            anrInfo = (ANRInfo) exitInfo;
        } else if (exitInfo instanceof ProcessExitInfo) {
            anrInfo = new NoneANRExitInfo((ProcessExitInfo) exitInfo);
        } else {
            anrInfo = NoneANRInfo.getInstance();
        }
        return anrInfo;
    }

    /**
     * Unlike queryAnrInfo, an unsupported SDK reports null rather than an empty result, and a
     * missing init throws rather than reporting.
     */
    public void fetchExitInfoList(Context context, long minReportTime, ExitInfoListCallback callback) {

        if (Preconditions.reportIfNull(context, "fetchExitInfoList's context is null")) {
            return;
        }

        if (Preconditions.reportIfNull(callback, "fetchExitInfoList's callback is null")) {
            return;
        }

        if (!ExitInfoDiagnosis.isSupported()) {
            callback.onFind(null);
            return;
        }

        if (!ExitInfoDiagnosis.isInitialized()) {
            throw new DiagnosisException("Please call Diagnosis#init first.");
        }

        // 查询本包的全部退出记录

        Preconditions.ensureNotMainThread("fetchExitInfoList in main thread");

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            callback.onFind(Collections.<ProcessExitInfo>emptyList());
            return;

        }

        final String packageName = context.getPackageName();

        if (DiagnosisEnv.isDebuggable()) {
            DiagnosisLog.info("fetchExitInfoList");
        }

        List<ApplicationExitInfo> list = null;
        try {
            // A pid of 0 and a maxNum of 0 ask the system for every recorded exit of this package,
            // not just one process.
            list = am.getHistoricalProcessExitReasons(packageName, 0, 0);
        } catch (Exception e) {
            DiagnosisLog.logError(e.getLocalizedMessage(), e);
        }

        if (list == null || list.isEmpty()) {
            callback.onFind(Collections.<ProcessExitInfo>emptyList());
            return;
        }

        final String processName = DiagnosisEnv.getProcessName(context);
        final List<ProcessExitInfo> results = new ArrayList<ProcessExitInfo>();
        for (ApplicationExitInfo info : list) {
            // A record is kept only if it is no older than minReportTime and comes from the
            // current process name, so exits of the app's other processes are dropped.
            if (info == null || info.getTimestamp() < minReportTime || !processName.equals(info.getProcessName())) {
                continue;
            }
            if (info.getReason() == ApplicationExitInfo.REASON_ANR) {
                results.add(new ANRProcessExitInfo(info));
            } else {
                results.add(new ProcessExitInfo(info));
            }
        }
        callback.onFind(results);
    }

    private ExitInfo fetchExitInfo(Context context, int pid, long minReportTime) {

        Preconditions.ensureNotMainThread("fetchExitInfo in main thread");

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return NoneExitInfo.getInstance();
        }

        final String packageName = context.getPackageName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (DiagnosisEnv.isDebuggable()) {
                DiagnosisLog.info("fetchExitInfo");
            }

            List<ApplicationExitInfo> list = null;
            try {
                // Asks for at most one record for this exact pid; only that first entry is
                // inspected below.
                list = am.getHistoricalProcessExitReasons(packageName, pid, 1);
            } catch (Exception e) {
                DiagnosisLog.logError(e.getLocalizedMessage(), e);
            }

            if (list == null || list.isEmpty()) {
                return NoneExitInfo.getInstance();
            }

            ApplicationExitInfo applicationExitInfo = list.get(0);
            // A record older than the widened floor is treated as no exit at all.
            if (applicationExitInfo == null || applicationExitInfo.getTimestamp() < minReportTime) {
                return NoneExitInfo.getInstance();
            }

            if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                return new ANRProcessExitInfo(applicationExitInfo);
            } else {
                return new ProcessExitInfo(applicationExitInfo);
            }

        }
        return NotSupportExitInfo.getInstance();
    }

    private static class InstanceHolder {
        private static final ExitInfoDiagnosis INSTANCE = new ExitInfoDiagnosis();
    }

}
