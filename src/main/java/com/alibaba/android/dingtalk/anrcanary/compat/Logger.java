/*
 * Interface with no methods; FallbackFiles.setLogger stores an instance of it.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

public interface Logger {
}
