/*
 * Holds the global switch source and a local override flag. getSwitch asks the configured
 * StringFlagChecker and falls back to the given default when no checker is set or the check
 * throws; the named switches below build on it.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import hema.location.CompatLogger;
import hema.location.StringFlagChecker;

public class SwitchConfig2 {
  private static boolean overrideEnabled;

  /**
   * 配置全局唯一的配置 Holder
   */
  public static void setConfigProvider(StringFlagChecker configProvider) {
    if (configProvider != null) {
      // Null is ignored, so a provider, once set, cannot be cleared.
      SwitchConfig2.configProvider = configProvider;
    }
  }
  private static StringFlagChecker configProvider;

  public static boolean getSwitch(String config, boolean defaultValue) {
    final StringFlagChecker localCheckProvider = SwitchConfig2.configProvider;
    if (localCheckProvider == null) {
      return defaultValue;
    } else {
      try {
        return localCheckProvider.check(config, defaultValue);
      } catch (Throwable t) {
        CompatLogger.logError(t.getLocalizedMessage(), t);
      }
    }
    return defaultValue;
  }

  // 静态全局变量
  public static void setOverrideEnabled(boolean enable) {
    overrideEnabled = enable;
  }
  public static boolean isOverrideEnabled() {
    return overrideEnabled;
  }

  public static boolean shouldForceStackTrace() {
    // Either the remote switch or the local override makes ANRCanaryCompat run the fix past an
    // active fallback marker.
    return getSwitch("force_thread_stack_trace_getter_android", false) || overrideEnabled;
  }

  /**
   * 动态开关，默认先强开
   */
  public static boolean isAndroid15Supported(){
    // Defaults to true when no provider is set or the check throws.
    return getSwitch("anr_canary_support_android15_enable_android", true);
  }
}
