/*
 * Reports whether the fix may run on this SDK level: always up to Android 14 (API 34), on Android
 * 15 (API 35) only while its switch is on, and never above 35.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import android.os.Build;

public class VersionSupport {

  /**
   * 当前系统版本是否支持
   *
   * @return Android-15 以下 true；Android-15 由开关决定
   */
  public static boolean isSupported() {
    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
            (
                    SwitchConfig2.isAndroid15Supported() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.VANILLA_ICE_CREAM
            );
  }
}
