/*
 * A shared singleton meaning no ANR at all: it always reports type 0 and an empty trace.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import androidx.annotation.NonNull;

public class NoneANRInfo implements ANRInfo {

    private NoneANRInfo() {
    }

    /**
     * 获取单例
     */
    public static NoneANRInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public int getANRType() {
        return 0;
    }

    @Override
    public String getTrace() {
        return "";
    }

    @NonNull
    @Override
    public String toString() {
        return "none anr info";
    }

    /**
     * The holder class defers creating the instance until getInstance first runs. JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final NoneANRInfo INSTANCE = new NoneANRInfo();
    }
}
