/*
 * Empty marker type; passing any non-null instance to installFix skips loading the native library.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

public interface CanaryOptions {
}
