/*
 * Callback that ANRCanaryCompat.onAbortOccur invokes with the abort message and the bridgeInvoke
 * flag.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

public interface AbortListener {
  public void onAbort(String msg, boolean bridgeInvoke);
}
