/*
 * Gets the suspect thread map, if any, then a finish signal.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import java.util.Map;

public interface LostThreadCallback {

    void onFinish();

    void onResult(Map<Thread, LostThreadInfo> results);
}
