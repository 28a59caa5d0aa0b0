package com.alibaba.android.dingtalk.anrcanary.base.lock;

/**
 * Kind of lock SharedFileLock takes on a file.
 */
public enum LockType {
    SHARED_LOCK,
    EXCLUSIVE_LOCK
}
