/*
 * Manages per-process marker files under the app cache directory's anrCanary folder. markFallback
 * creates or touches a marker, checkFallback answers whether a marker is active, and deleteFile
 * removes one with retries. checkFallback caches each answer by file name for the life of the
 * process, so a marker created or deleted later is not seen by later checks on that name.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import hema.location.CompatLogger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定义 fallback 文件的使用
 */
public class FallbackFiles {
  /**
   * Keyed by file name, not path; the first answer for a name wins, including its expiry window,
   * so isFallbackActive and checkFallback with 8 share one entry.
   */
  static final ConcurrentHashMap<String, Boolean> fallbackCache = new ConcurrentHashMap<String, Boolean>();

  private static Logger logger;

  /**
   * 设置全局 Logger
   */
  public static void setLogger(Logger globalLogger) {
    // Null is ignored, keeping the previous logger.
    if (globalLogger != null) {
      FallbackFiles.logger = globalLogger;
    }
  }

  public static boolean isFallbackActive(File fallbackFile) {
    // A non-positive window counts any existing marker, whatever its age.
    return checkFallback(fallbackFile, -1);
  }

  /**
   * Returns false for a null file, an empty name or any exception; the exception result is not
   * cached.
   */
  public static boolean checkFallback(File fallbackFile, int expiredDayTime) {
    if (fallbackFile == null) {
      return false;
    }
    try {
      final String fileName = fallbackFile.getName();
      if (TextUtils.isEmpty(fileName)) {
        return false;
      }
      // cache query
      Boolean localCache = fallbackCache.get(fileName);
      if (localCache != null) {
        return localCache;
      }

      boolean needFallback = needsFallback(fallbackFile, expiredDayTime);
      Log.e("ANRCanaryCompat","isFallback, file = "+fileName+", needFallback = "+needFallback+", expiredDayTime = "+expiredDayTime);
      fallbackCache.put(fileName, needFallback);
      return needFallback;
    } catch (Exception e) {
      CompatLogger.logError(e.getLocalizedMessage(), e);
    }

    return false;
  }
  /**
   * With expiredDayTime 8 the window is 8 × 86,400,000 = 691,200,000 ms: a marker modified 3 days
   * ago returns true, one from 9 days ago is deleted and returns false; Math.abs also accepts a
   * timestamp under 8 days in the future.
   */
  static boolean needsFallback(File fallbackFile, int expiredDayTime){
    if (expiredDayTime > 0) {
      // check expired
      if (fallbackFile.exists()) {
        long lastModified = fallbackFile.lastModified();
        // still within expiredDayTime days
        if (Math.abs(System.currentTimeMillis() - lastModified) < (expiredDayTime * 1000L * 60 * 60 * 24)) {
          return true;
        } else {
          // expired
          // real delete
          deleteFile(fallbackFile);
          return false;
        }
      }
      return false;
    } else {
      return fallbackFile.exists();
    }
  }

  public static boolean markFallback(Context appContext, File fallbackFile) {
    boolean shouldContinue = ensureCanaryDir(appContext);
    if (shouldContinue) {
      try {
        // createNewFile leaves an existing file alone, so setLastModified refreshes the timestamp
        // that starts the expiry window; success is judged by the file existing afterwards.
        fallbackFile.createNewFile();
        fallbackFile.setLastModified(System.currentTimeMillis());
        return fallbackFile.exists();
      } catch (Exception e) {
        deleteFile(fallbackFile);
        CompatLogger.logError(e.getLocalizedMessage(), e);
      }
    }
    // mark failed
    return false;
  }

  public static boolean deleteFile(File fallbackFile) {
    // Up to 10 attempts with no delay; returns true as soon as the file is gone, including when it
    // never existed.
    for (int i = 0; i < 10; i++) {
      // retry if not delete successful
      try {
        fallbackFile.delete();
        if (!fallbackFile.exists()) {
          return true;
        }
      } catch (Exception e) {
        // ignore
        CompatLogger.logError(e.getLocalizedMessage(), e);
      }
    }

    return false;
  }

  /**
   * Example: a process named app:push gives cache/anrCanary/anr_canary_fallback_push, while the
   * main process ends in _MAIN.
   */
  public static File getFallbackFile(Context appContext, String prefix) {
    String processSuffix = ProcessNames.getProcessSuffix(appContext);
    return new File(getCanaryDir(appContext), prefix + processSuffix);
  }

  private static String getCanaryDir(Context appContext) {
    return appContext.getCacheDir() + File.separator + "anrCanary";
  }

  /**
   * True when the directory already exists or mkdirs succeeds; a regular file at that path makes
   * mkdirs fail, so this returns false.
   */
  private static boolean ensureCanaryDir(Context appContext) {
    String dir = getCanaryDir(appContext);
    File file = new File(dir);
    try {
      boolean shouldMkdir = true;
      if (file.exists()) {
        if (file.isDirectory()) {
          shouldMkdir = false;
        }
      }
      if (shouldMkdir) {
        boolean result = file.mkdirs();
        if (result) {
          return true;
        } else {
          return false;
        }
      }
    } catch (Exception e) {
      // never throw here
      CompatLogger.logError(e.getLocalizedMessage(), e);
      return false;
    }
    return true;
  }
}
