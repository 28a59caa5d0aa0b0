/*
 * Remembers which task signatures were judged intensive, storing each as a boolean preference
 * keyed by the signature from PendingTaskDescriber.describeKey. recordIfIntensive checks the store
 * first and runs the threshold test only for unseen signatures, and hasSignature answers lookups.
 * clearStalePreferences wipes the store after an app version change.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.PrefUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessNames;
import com.alibaba.android.dingtalk.anrcanary.data.StackInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskInfo;

/**
 * 重度（卡顿）任务帮助类
 */
public class IntensiveTaskHelper {

    // App 版本更新时，清理一次 Preference
    public static void clearStalePreferences() {
        if (CanaryUtils.isVersionUpdated()) {
            PrefUtils.clearPrefs(getPreferenceKey());
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("IntensiveTask, remove all preference, for app version change");
            }
        }
    }

    public static boolean hasSignature(String taskKey) {
        if (TextUtils.isEmpty(taskKey)) {
            return false;
        }

        String taskSignature = PendingTaskDescriber.describeKey(taskKey);
        String prefKey = getPreferenceKey();

        return PrefUtils.hasKey(prefKey, taskSignature);
    }

    /**
     * Once a signature is stored it counts as intensive on every later call, until
     * clearStalePreferences removes it after a version change.
     */
    public static boolean recordIfIntensive(TaskInfo taskInfo, StackInfo stackInfo) {
        String taskSignature = PendingTaskDescriber.describeKey(taskInfo.getMessageStr());
        String prefKey = getPreferenceKey();

        // 判断重度任务是否已经存在，如已经存在，则不必进行冗余的重度任务检测
        if (PrefUtils.hasKey(prefKey, taskSignature)) {
            return true;
        }

        // 不符合重度任务门槛，返回 false：
        if (!meetsIntensiveThreshold(taskInfo, stackInfo)) {
            return false;
        }

        PrefUtils.putBoolean(prefKey, taskSignature, true);
        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("newIntensiveTask, signature = " + taskSignature);
        }

        return true;
    }

    /**
     * Null input never qualifies. With a minimum of 3 stacks and a threshold of 0.5, a stack count
     * of 5 with normalized depth 0.7 and duration 0.4 qualifies because of the duration alone.
     */
    static boolean meetsIntensiveThreshold(TaskInfo taskInfo, StackInfo stackInfo) {
        if (taskInfo == null || stackInfo == null) {
            return false;
        }

        // 堆栈数量门槛：
        if (stackInfo.getStackCount() < BarrierConfig.getMinStackCount()) {
            return false;
        }

        // 归一化门槛：
        float threshold = BarrierConfig.getNormalizedThreshold();
        // A task qualifies if either normalized depth or normalized duration is below the
        // threshold; both need not be low.
        return (stackInfo.getNormalizeDeep() < threshold || stackInfo.getNormalizeDuration() < threshold);
    }

    /**
     * The process suffix gives each process's intensive-task records their own preference store
     * name.
     */
    static String getPreferenceKey() {
        return "ACIntensiveTask_" + ProcessNames.getProcessSuffix(BarrierConfig.getContext());
    }

}
