/*
 * Stands for a process exit record whose reason is not ANR. It keeps the wrapped ProcessExitInfo
 * only for toString and reports ANR type 0 with an empty trace.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ApplicationExitInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalk.diagnosis.utils.Preconditions;

public class NoneANRExitInfo implements ANRInfo {
    private final ProcessExitInfo mExitInfo;

    public NoneANRExitInfo(ProcessExitInfo exitInfo) {
        mExitInfo = exitInfo;
        Preconditions.check(mExitInfo != null, "exit info is null");
        // The && short-circuit keeps this second check from reading the reason of a null record.
        // The reason read here is the converted one.
        Preconditions.check(mExitInfo != null && mExitInfo.getReason() != ApplicationExitInfo.REASON_ANR, "exit info is ANR type");
    }

    @Override
    public int getANRType() {
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.R)
    public String getTrace() {
        return "";
    }

    @NonNull
    @Override
    public String toString() {
        return "NoneANRExitInfo{" +
                "mExitInfo=" + mExitInfo +
                '}';
    }
}
