/*
 * Installs a native stack-trace abort fix on supported Android versions, guarded by a marker file
 * so that dying inside the native call disables the fix on later starts. installFix registers the
 * abort listener and runs doFixGetStacktrace once per process, caching the result. onAbortOccur
 * fans abort messages out to every registered listener. initReflection likewise runs
 * FreeReflection.apply once and caches it. The marker is created before the native call and
 * deleted right after it returns or throws; one left behind makes checkFallback report FALLBACK
 * for up to eight days.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.compat.reflection.FreeReflection;
import com.alibaba.android.dingtalk.anrcanary.compat.reflection.FreeReflectionResult;

import hema.location.CompatLogger;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ANRCanaryCompat {
  /**
   * Abort-Fix结果
   */
  private static FixGetStacktraceAbortResult cachedResult;
  /**
   * 反射结果
   */
  private static FreeReflectionResult reflectionResult;
  /**
   * Listeners are only added, never removed; onAbortOccur works on a snapshot, so one added during
   * dispatch waits for the next abort.
   */
  private static final ConcurrentLinkedQueue<AbortListener> abortListeners = new ConcurrentLinkedQueue<AbortListener>();

  public static FreeReflectionResult getReflectionResult(Context appContext) {
    return initReflection(appContext, Collections.<String, Object>emptyMap());
  }

  /**
   * 初始化反射工作
   *
   * @param appContext   App Context
   * @param backupConfig 未使用
   * @return 反射结果
   */
  @Deprecated
  public static synchronized FreeReflectionResult initReflection(Context appContext, Map<String, Object> backupConfig) {
    // Cached after the first call, so later calls return the same result whatever context or
    // config they pass.
    if (reflectionResult != null) {
      return reflectionResult;
    }
    reflectionResult = FreeReflection.apply(appContext);

    Log.e("ANRCanaryReflection", "freeReflectionResult = " + reflectionResult + ", SDK_INT = " + Build.VERSION.SDK_INT);
    return reflectionResult;
  }

  public static synchronized FixGetStacktraceAbortResult installFix(
      Context appContext, AbortListener al, CanaryOptions options) {
    // Added on every call, even when the cached result is returned, so each caller still gets
    // abort callbacks; passing the same listener twice registers it twice.
    addAbortListener(al);
    if (cachedResult != null) {
      return cachedResult;
    }
    cachedResult = doFixGetStacktrace(appContext, options);
    return cachedResult;
  }

  static FixGetStacktraceAbortResult doFixGetStacktrace(Context appContext, CanaryOptions options) {
    // Below Android O (API 26), or on a level VersionSupport rejects, nothing is patched and
    // NEED_NOT_FIX carries the SDK level as its message.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !VersionSupport.isSupported()) {
      return new FixGetStacktraceAbortResult(
          FixGetStacktraceAbortResult.Type.NEED_NOT_FIX, "VERSION=" + Build.VERSION.SDK_INT);
    }
    final File fallbackFile = FallbackFiles.getFallbackFile(appContext, "anr_canary_fallback_");
    // Proceeds when forced by SwitchConfig2 or when no marker younger than 8 days exists; an older
    // marker is deleted inside checkFallback and the fix is retried.
    if (SwitchConfig2.shouldForceStackTrace() || !FallbackFiles.checkFallback(fallbackFile, 8)) {
      // The library is loaded here only when options is null; with options given, a missing
      // library surfaces as a Throwable from the native call and ends in EXE_FAIL.
      if (options == null) {
        try {
          System.loadLibrary("anrcanarycompat");
        } catch (Throwable e) {
          return new FixGetStacktraceAbortResult(
              FixGetStacktraceAbortResult.Type.LOAD_FAIL, e.getLocalizedMessage(), e);
        }
      }

      // If the marker cannot be written, the native call is not attempted and MARK_FALLBACK_FAIL
      // is returned.
      if (FallbackFiles.markFallback(appContext, fallbackFile)) {
        try {
          // The flag is true on Android 12 (API 31) and later.
          int errorCode = fixGetStacktraceNative(
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
          );
          // A marker that survives deletion is reported as CLEAR_FALLBACK_MARK_FAIL ahead of the
          // native code, since it would block the fix on the next start.
          boolean clearRet = FallbackFiles.deleteFile(fallbackFile);
          if (!clearRet) {
            return new FixGetStacktraceAbortResult(
                FixGetStacktraceAbortResult.Type.CLEAR_FALLBACK_MARK_FAIL);
          } else {
            switch (errorCode) {
              case 0:
                return new FixGetStacktraceAbortResult(
                    FixGetStacktraceAbortResult.Type.SUCCESS);
              case 1:
                // open lib
                return new FixGetStacktraceAbortResult(
                    FixGetStacktraceAbortResult.Type.OPEN_LIB_FAIL);
              case 2:
                // find symbol
                return new FixGetStacktraceAbortResult(
                    FixGetStacktraceAbortResult.Type.FIND_SYM_FAIL);
              default:
                // never
                return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.UNKNOWN);
            }
          }
        } catch (Throwable t) {
          // The marker is cleared on a thrown error too, so only a process death mid-call leaves
          // it behind.
          CompatLogger.logError(t.getLocalizedMessage(), t);
          boolean clearRet = FallbackFiles.deleteFile(fallbackFile);
          CompatLogger.logMessage("exception, clearFallback, success=" + clearRet);
          if (!clearRet) {
            return new FixGetStacktraceAbortResult(
                FixGetStacktraceAbortResult.Type.CLEAR_FALLBACK_MARK_FAIL);
          }
          return new FixGetStacktraceAbortResult(
              FixGetStacktraceAbortResult.Type.EXE_FAIL, t.getLocalizedMessage(), t);
        }
      } else {
        // can not prepare fallback
        return new FixGetStacktraceAbortResult(
            FixGetStacktraceAbortResult.Type.MARK_FALLBACK_FAIL);
      }
    } else {
      // previous failed
      return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.FALLBACK);
    }
  }

  static native int fixGetStacktraceNative(boolean android12);

  /**
   * Copies the listeners under the lock and calls them outside it, so a slow listener does not
   * block addAbortListener; a throwing listener is logged and later ones still run.
   */
  public static void onAbortOccur(String msg, boolean bridgeInvoke) {
    ConcurrentLinkedQueue<AbortListener> localTempList = null;
    synchronized (abortListeners) {
      if (abortListeners.size() > 0) {
        localTempList = new ConcurrentLinkedQueue<AbortListener>(abortListeners);
      }
    }
    if (null != localTempList) {
      for (AbortListener al : localTempList) {
        if (null != al) {
          try {
            al.onAbort(msg, bridgeInvoke);
          } catch (Throwable t) {
            CompatLogger.logError(t.getLocalizedMessage(), t);
          }
        }
      }
    }
  }

  /**
   * A null listener is ignored.
   */
  public static void addAbortListener(AbortListener al) {
    if (null != al) {
      synchronized (abortListeners) {
        abortListeners.add(al);
      }
    }
  }
}
