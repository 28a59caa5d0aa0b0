/*
 * Keeps a thread-safe queue of listener targets and delivers an event to each by running a
 * caller-supplied callback on it. dispatch copies the queue under its lock and walks the copy, so
 * targets added or removed during delivery do not affect that round. debugThrow is static, shared
 * by every dispatcher, and set from CanaryUtils.init.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ListenerDispatcher<T> {
    private static boolean debugThrow;

    public static void setDebugThrow(boolean debugThrow) {
        ListenerDispatcher.debugThrow = debugThrow;
    }

    private final ConcurrentLinkedQueue<T> listeners = new ConcurrentLinkedQueue<>();

    public void dispatch(Listener<T> listener) {
        ConcurrentLinkedQueue<T> targets = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                targets = new ConcurrentLinkedQueue<>(listeners);
            }
        }
        if (targets != null) {
            for (T target : targets) {
                if (target != null) {
                    try {
                        listener.onEvent(target);
                    } catch (Throwable e) {
                        Log.e("ListenerMgr", e.toString(), e);
                        // With debugThrow set, the first failing target aborts delivery to the
                        // remaining targets; otherwise each failure is only logged.
                        if (debugThrow) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }

    public int size() {
        synchronized (listeners) {
            return listeners.size();
        }
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    public interface Listener<T> {
        void onEvent(T target);
    }
}
