/*
 * Stores up to eight ANR records as JSON, one per numbered slot of a SlotBackend, and keeps an
 * in-memory table of which eventId holds each slot. The constructor scans every slot once, keeps
 * fresh records that pass isValidModel and blanks the rest. After that, addModel, replaceModel and
 * removeSlot write through the backend and change the slot table only when the write reports
 * success. These mutators are synchronized on the instance.
 */
package com.garroto.hippo.launcher.init.anr;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnrSlotStore {

    /**
     * When this holds an IpChange, each method other than the constructor passes its arguments to
     * ipc$dispatch and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    interface SlotBackend {

        String readSlot(int slot) throws IOException;

        boolean writeSlot(int slot, String json) throws IOException;
    }

    interface SlotOwner {
    }

    private final SlotBackend storage;
    private final SlotOwner listener;
    private final String appVersion;
    /**
     * Entry i is the eventId stored in slot i, null for a free slot, or a marker string for a slot
     * that could not be read or cleared; addModel treats any non-null entry as taken.
     */
    private final String[] slotEventIds = new String[8];
    /**
     * Filled only in the constructor, so later adds, replaces and removes do not change what
     * getValidModels returns.
     */
    private final List<String> validJsons = new ArrayList<>();
    /**
     * True if any slot was unreadable or held non-empty text at construction, even if that text
     * was then invalidated.
     */
    private final boolean hasSlots;

    public AnrSlotStore(SlotBackend storage, SlotOwner listener, String appVersion, long nowMs) {
        this.storage = storage;
        this.listener = listener;
        this.appVersion = appVersion;
        boolean found = false;
        for (int i = 0; i < 8; i++) {
            String json;
            try {
                json = storage.readSlot(i);
            } catch (Exception e) {
                found = true;
                slotEventIds[i] = "unreadable-slot-" + i;
                continue;
            }
            if (json == null) {
                continue;
            }
            // Empty text is how removeSlot and invalidateSlot free a slot, so it is skipped like
            // null.
            if (json.length() == 0) {
                continue;
            }
            found = true;
            try {
                // parseModel returns null for oversized text, which isValidModel rejects. A record
                // stamped after nowMs is dropped too, and one exactly 1,209,600,000 ms old is kept
                // while one a millisecond older is blanked.
                ANRCanaryBizErrorModel model = parseModel(json);
                // Keeps only valid records that are at most 14 days old
                if (isValidModel(model) && model.anrTime <= nowMs && nowMs - model.anrTime <= 1209600000L) {
                    slotEventIds[i] = model.eventId;
                    validJsons.add(json);
                } else {
                    invalidateSlot(i);
                }
            } catch (Exception e) {
                invalidateSlot(i);
            }
        }
        this.hasSlots = found;
    }

    public boolean hasAnySlot() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[]{this})).booleanValue();
        }
        return hasSlots;
    }

    /**
     * Reparses each stored JSON on every call, so callers get new model objects rather than shared
     * ones, inside an unmodifiable list.
     */
    public synchronized List<ANRCanaryBizErrorModel> getValidModels() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("4a17df3e", new Object[]{this});
        }
        List<ANRCanaryBizErrorModel> result = new ArrayList<>();
        for (String json : validJsons) {
            result.add(parseModel(json));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Fails if the model is invalid, its eventId already holds a slot, or all eight entries are
     * non-null. Otherwise it writes to the lowest free slot: with slots 0 and 1 taken it uses slot
     * 2.
     */
    public synchronized boolean addModel(ANRCanaryBizErrorModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("69fd4e47", new Object[]{this, model})).booleanValue();
        }
        if (isValidModel(model) && indexOfEventId(model.eventId) == -1) {
            for (int i = 0; i < 8; i++) {
                if (slotEventIds[i] == null) {
                    return writeModel(i, model);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Only overwrites the slot already holding this eventId; an unknown eventId returns false
     * instead of taking a free slot.
     */
    public synchronized boolean replaceModel(ANRCanaryBizErrorModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("d42cd666", new Object[]{this, model})).booleanValue();
        }
        if (!isValidModel(model)) {
            return false;
        }
        int slotIndex = indexOfEventId(model.eventId);
        if (slotIndex == -1) {
            return false;
        }
        return writeModel(slotIndex, model);
    }

    /**
     * The table entry is cleared only when the backend reports success, so a failed or throwing
     * write leaves the slot taken.
     */
    public synchronized boolean removeSlot(String eventId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{this, eventId})).booleanValue();
        }
        int index = indexOfEventId(eventId);
        if (index == -1) {
            return false;
        }
        try {
            if (storage.writeSlot(index, "")) {
                slotEventIds[index] = null;
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same 1,048,576 char and UTF-8 byte limit that parseModel applies. For example,
     * 600,000 two-byte characters pass the char check but fail at 1,200,000 bytes. Every failure
     * returns false and leaves the table unchanged.
     */
    private boolean writeModel(int index, ANRCanaryBizErrorModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("fed9c3f4", new Object[]{this, new Integer(index), model})).booleanValue();
        }
        try {
            String json = JSON.toJSONString(model);
            if (json.length() > 1048576 || json.getBytes(StandardCharsets.UTF_8).length > 1048576) {
                return false;
            }
            if (storage.writeSlot(index, json)) {
                slotEventIds[index] = model.eventId;
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The marker is set before the write, so if blanking fails or throws, the slot stays taken
     * instead of being reused over data that was never removed.
     */
    private void invalidateSlot(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(index)});
            return;
        }
        slotEventIds[index] = "invalid-slot-" + index;
        try {
            if (storage.writeSlot(index, "")) {
                slotEventIds[index] = null;
            }
        } catch (Exception e) {
        }
    }

    private ANRCanaryBizErrorModel parseModel(String json) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ANRCanaryBizErrorModel) ipChange.ipc$dispatch("4076f60e", new Object[]{this, json});
        }
        if (json.length() > 1048576 || json.getBytes(StandardCharsets.UTF_8).length > 1048576) {
            return null;
        }
        return JSON.parseObject(json, ANRCanaryBizErrorModel.class);
    }

    /**
     * Requires schema version 1 and a positive anrTime and pid. Also requires a non-empty eventId,
     * processName and anrInfoJson, a state of pending, confirmed or diagnosis, and the same
     * appVersion as this store. The eventId must also equal buildEventId of the record's own
     * processName, pid and anrTime.
     */
    private boolean isValidModel(ANRCanaryBizErrorModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("3e5c5e85", new Object[]{this, model})).booleanValue();
        }
        return model != null && model.schemaVersion == 1 && model.anrTime > 0 && model.pid > 0 && model.eventId != null && model.eventId.length() > 0 && model.processName != null && model.processName.length() > 0 && model.eventId.equals(ANRCanaryBizErrorModel.buildEventId(model.processName, model.pid, model.anrTime)) && appVersion != null && appVersion.equals(model.appVersion) && ("pending".equals(model.state) || "confirmed".equals(model.state) || "diagnosis".equals(model.state)) && model.anrInfoJson != null && model.anrInfoJson.length() > 0;
    }

    /**
     * Null and unknown eventIds both return -1.
     */
    private int indexOfEventId(String eventId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("88097ea7", new Object[]{this, eventId})).intValue();
        }
        if (eventId == null) {
            return -1;
        }
        for (int i = 0; i < 8; i++) {
            if (eventId.equals(slotEventIds[i])) {
                return i;
            }
        }
        return -1;
    }
}
