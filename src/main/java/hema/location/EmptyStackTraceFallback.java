/*
 * Chooses between stack-capture strategies from config flags, the SDK level and mark files that
 * FallbackFiles keeps across runs. A native abort on a thread whose name starts with "ANRCanary-"
 * writes a mark: the empty-stack mark when intercepted, or the default-stack mark for two specific
 * abort messages otherwise. The factory reads these marks on its next init, where the empty-stack
 * and force-disable marks steer shouldUseEmptyGetter and the default-stack mark disables the
 * annotated path. clearFallback removes the empty-stack mark only when this process set the flag.
 */
package hema.location;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.StackTraceConfig;
import com.alibaba.android.dingtalk.anrcanary.compat.ANRCanaryCompat;
import com.alibaba.android.dingtalk.anrcanary.compat.AbortListener;
import com.alibaba.android.dingtalk.anrcanary.compat.FallbackFiles;
import com.alibaba.android.dingtalk.anrcanary.compat.VersionSupport;

import java.io.File;

public class EmptyStackTraceFallback {

    /**
     * Set only by the abort listener when it writes the empty-stack mark in this process, and
     * cleared by clearFallback.
     */
    static boolean fallbackActive;

    public static void registerAbortListener() {
        ANRCanaryCompat.addAbortListener(new AbortListener() {
            @Override
            public void onAbort(String mark, boolean intercept) {
                String threadName = Thread.currentThread().getName();
                Log.e("ANRCanary", "onAbortOccur, message=" + mark + ", isIntercept=" + intercept + ", threadName=" + threadName);
                // Aborts on threads without this prefix are only logged; no mark is written.
                if (threadName.startsWith("ANRCanary-")) {
                    if (intercept) {
                        EmptyStackTraceFallback.fallbackActive = true;
                        File markEmptyStackTrace = EmptyStackTraceFallback.getEmptyStackMarkFile();
                        boolean markSuccess = FallbackFiles.markFallback(CanaryUtils.getContext(), markEmptyStackTrace);
                        Log.e("ANRCanary", "onAbortOccur, markEmptyStackTraceFallback, success = " + markSuccess);
                    } else {
                        // Unintercepted aborts write the default-stack mark only for these two
                        // message prefixes, which makes isEmptyStackTraceDisabled true on the next
                        // init.
                        if (mark.startsWith("GC tried to mark invalid reference") || mark.startsWith("Check failed: field_idx != DexFile::kDexNoIndex16")) {
                            File markDefaultStack = EmptyStackTraceFallback.getDefaultStackMarkFile();
                            boolean markSuccess = FallbackFiles.markFallback(CanaryUtils.getContext(), markDefaultStack);
                            Log.e("ANRCanary", "onAbortOccur, markDefaultStackTraceFallback, success = " + markSuccess);
                        }
                    }
                }
            }
        });
    }

    public static void clearFallback() {
        if (fallbackActive) {
            fallbackActive = false;
            Log.e("ANRCanary", "onFinishGetStackTrace, clearFallback = " + FallbackFiles.deleteFile(getEmptyStackMarkFile()));
        }
    }

    public static boolean isEmptyStackTraceEnabled() {
        return isEmptyStackTraceSupported() && !isEmptyStackTraceDisabled();
    }

    public static boolean isEmptyStackTraceSupported() {
        // Requires API 28 (P) or newer as well as a supported version.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && VersionSupport.isSupported();
    }

    public static boolean isEmptyStackTraceDisabled() {
        if (StackTraceConfig.isAnnotatedStackTraceDisabled()) return true;
        // Android 11 单独降级
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) return true;
        File defaultStackMark = getDefaultStackMarkFile();
        return FallbackFiles.isFallbackActive(defaultStackMark);
    }

    public static boolean shouldUseEmptyGetter() {
        File forceDisableMarkFile = getForceDisableMarkFile();
        // Unless force dump is disabled by config, a force-disable mark that passes checkFallback
        // with argument 8 returns false before the SDK test is reached.
        if (!StackTraceConfig.isForceDumpDisabled() && FallbackFiles.checkFallback(forceDisableMarkFile, 8)) {
            return false;
        }
        // API 31 (S) and newer always use the empty getter unless the force-disable check above
        // returned first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        }
        File emptyStackMark = getEmptyStackMarkFile();
        return FallbackFiles.isFallbackActive(emptyStackMark);
    }

    private static File getDefaultStackMarkFile() {
        return FallbackFiles.getFallbackFile(CanaryUtils.getContext(), "default_stack_mark_");
    }

    private static File getEmptyStackMarkFile() {
        return FallbackFiles.getFallbackFile(CanaryUtils.getContext(), "empty_stack_mark_");
    }

    /**
     * A no-op when force dump is disabled by config; shouldUseEmptyGetter ignores the mark under
     * the same condition.
     */
    public static void markForceDisable(Context context) {
        if (StackTraceConfig.isForceDumpDisabled()) return;
        FallbackFiles.markFallback(context, getForceDisableMarkFile());
    }

    private static File getForceDisableMarkFile() {
        return FallbackFiles.getFallbackFile(CanaryUtils.getContext(), "force_disable_empty_stack_mark_");
    }
}
