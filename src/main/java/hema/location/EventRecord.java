/*
 * Holds one recorded behaviour as mutable fields with empty-string defaults, an id taken from a
 * counter shared by all records, and copies of the argument maps; toMap gives the shape that is
 * uploaded.
 */
package hema.location;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One user behaviour the buzz engine records (a page in/out, click, exposure, app switch, custom
 * event): PageTracker fills it, RuleEngine groups it by scene and matches rule steps against it,
 * BehaviorSeqUploader sends it. Each record has its own eventId, by which the engine refuses to
 * reuse an event already consumed by a rule's last hit.
 */
public final class EventRecord {
    /**
     * One counter for the whole process: incrementAndGet starts at 1, so the first record's id is
     * "1" and the next "2", and no two records of one process run share an id.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String eventId = String.valueOf(SEQUENCE.incrementAndGet());
    /**
     * String fields start as "" rather than null, so toMap sends an empty string for any of them
     * that was never set.
     */
    private String userId = "";
    private String sessionId = "";
    /**
     * Stays 0 until setCreateTime is called.
     */
    private long createTime;
    private String scene = "";
    private String eventType = "";
    private String actionType = "";
    private String spmUrl = "";
    private String bizId = "";
    /**
     * Both argument maps stay null until set, and toMap then puts null under their keys.
     */
    private Map<String, Object> bizArgs;
    private Map<String, Object> actionArgs;
    /**
     * realtime and sent are kept out of toMap, so they never reach the uploaded map.
     */
    private boolean realtime;
    private boolean sent;

    public String getEventId() {
        return eventId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getSpmUrl() {
        return spmUrl;
    }

    public void setSpmUrl(String spmUrl) {
        this.spmUrl = spmUrl;
    }

    public String getBizId() {
        return bizId;
    }

    public Map<String, Object> getBizArgs() {
        return bizArgs;
    }

    /**
     * Copies into a new LinkedHashMap, keeping the caller's key order, so later changes to the
     * caller's map do not change the record; the copy is shallow, so the values are shared, and
     * null stays null.
     */
    public void setBizArgs(Map<String, ?> bizArgs) {
        this.bizArgs = bizArgs == null ? null : new LinkedHashMap<>(bizArgs);
    }

    public Map<String, Object> getActionArgs() {
        return actionArgs;
    }

    /**
     * Same copying rule as setBizArgs.
     */
    public void setActionArgs(Map<String, ?> actionArgs) {
        this.actionArgs = actionArgs == null ? null : new LinkedHashMap<>(actionArgs);
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /** The record as it is uploaded. */
    public Map<String, Object> toMap() {
        // The LinkedHashMap keeps the keys in the order they are put here, userId first and
        // actionArgs last; eventId, realtime and sent are left out.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("createTime", createTime);
        map.put("scene", scene);
        map.put("eventType", eventType);
        map.put("actionType", actionType);
        map.put("spmUrl", spmUrl);
        map.put("bizId", bizId);
        map.put("bizArgs", bizArgs);
        map.put("actionArgs", actionArgs);
        return map;
    }
}
