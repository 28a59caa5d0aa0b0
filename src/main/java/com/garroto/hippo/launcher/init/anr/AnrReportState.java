/*
 * Holds the synchronized flags that gate init and recovery, plus a per-event state map for
 * reporting. Each event id moves through integer states: markPending puts 3 and clearPending turns
 * 3 into 0. tryStartReport turns 0 into 1, markDone writes 2, resetReport turns 1 back into 0, and
 * tryMarkUploading turns 0 straight into 2. Every method locks the instance, so checks and
 * transitions from different threads do not interleave.
 */
package com.garroto.hippo.launcher.init.anr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** ANRCanary 上报流水状态机：编排单次 ANR 的置信 + 离线上报生命周期。 */
public final class AnrReportState {

    private static final int MAX_REPORT_SLOTS = 32;

    private boolean enabled;
    private boolean ready;
    private boolean initializing;
    private boolean recovering;
    private boolean initSucceeded;

    /**
     * Insertion-ordered so that eviction can pick the oldest finished entry; it never grows beyond
     * MAX_REPORT_SLOTS entries.
     */
    private final Map<String, Integer> eventStates = new LinkedHashMap<>();

    public synchronized void enable() {
        enabled = true;
    }

    public synchronized void markReady() {
        ready = true;
    }

    public synchronized boolean tryAcquireInit(boolean crashReady) {
        // Once initSucceeded is true, no further init is ever granted.
        if (!crashReady || !enabled || initializing || initSucceeded) {
            return false;
        }
        initializing = true;
        return true;
    }

    public synchronized void releaseInit(boolean succeeded) {
        initializing = false;
        // A failure resets the flag, so a later tryAcquireInit can retry init.
        initSucceeded = succeeded;
    }

    public synchronized boolean tryAcquireRecovery() {
        if (!initSucceeded || !ready || recovering) {
            return false;
        }
        recovering = true;
        return true;
    }

    public synchronized void releaseRecovery() {
        recovering = false;
    }

    public synchronized boolean addEvent(String eventId) {
        if (eventId == null || eventId.length() == 0 || eventStates.containsKey(eventId)) {
            return false;
        }
        // 在已满时尝试覆盖最旧的 DONE 槽位
        if (eventStates.size() >= MAX_REPORT_SLOTS) {
            // Example: with 32 entries where only the fifth and ninth hold 2, the fifth is removed
            // and the new id is added; with none holding 2, nothing is removed and the next check
            // refuses.
            Iterator<Map.Entry<String, Integer>> it = eventStates.entrySet().iterator();
            // 顺序遍历找到最先放入（且已完成）的槽位
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                if (Integer.valueOf(2).equals(entry.getValue())) {
                    it.remove();
                    break;
                }
            }
        }
        if (eventStates.size() >= MAX_REPORT_SLOTS) {
            return false;
        }
        eventStates.put(eventId, 0);
        return true;
    }

    /** 登记事件并进入全局 pending；返回 false 表示本条未接管 */
    public synchronized boolean markPending(String eventId) {
        if (!addEvent(eventId)) {
            return false;
        }
        // Overwrites the 0 written by addEvent, so a new id becomes pending within one locked
        // call.
        eventStates.put(eventId, 3);
        return true;
    }

    public synchronized void clearPending(String eventId) {
        if (Integer.valueOf(3).equals(eventStates.get(eventId))) {
            eventStates.put(eventId, 0);
        }
    }

    public synchronized boolean hasPending() {
        return eventStates.containsValue(3);
    }

    public synchronized boolean tryStartReport(String eventId) {
        // A missing id yields null and is refused as well.
        if (!Integer.valueOf(0).equals(eventStates.get(eventId))) {
            return false;
        }
        eventStates.put(eventId, 1);
        return true;
    }

    public synchronized void markDone(String eventId) {
        // Writes 2 from any state, but never adds an unknown id.
        if (eventStates.containsKey(eventId)) {
            eventStates.put(eventId, 2);
        }
    }

    public synchronized void resetReport(String eventId) {
        if (Integer.valueOf(1).equals(eventStates.get(eventId))) {
            eventStates.put(eventId, 0);
        }
    }

    public synchronized boolean tryMarkUploading(String eventId) {
        if (!Integer.valueOf(0).equals(eventStates.get(eventId))) {
            return false;
        }
        eventStates.put(eventId, 2);
        return true;
    }
}
