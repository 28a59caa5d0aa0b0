package com.alibaba.android.dingtalk.diagnosis.utils;

import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks notified through a Notifier. A callback that throws is logged and the rest still run;
 * in a debuggable app the exception is rethrown.
 */
public class CallbackRegistry<T> {

    private static volatile boolean debuggable;

    private final CopyOnWriteArrayList<T> callbacks = new CopyOnWriteArrayList<>();

    public static void setDebuggable(boolean debuggable) {
        CallbackRegistry.debuggable = debuggable;
    }

    public void dispatch(Notifier<T> notifier) {
        for (T callback : callbacks) {
            try {
                notifier.notifyCallback(callback);
            } catch (RuntimeException e) {
                if (debuggable) {
                    throw e;
                }
                DiagnosisLog.logError(e.getLocalizedMessage(), e);
            }
        }
    }

    public interface Notifier<T> {
        void notifyCallback(T callback);
    }
}
