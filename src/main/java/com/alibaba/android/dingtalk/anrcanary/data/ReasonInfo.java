package com.alibaba.android.dingtalk.anrcanary.data;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reason of one ANR: its type, an optional description of the culprit and extra details. The
 * signature is the type's signature, then ": " and the description when there is one.
 */
public class ReasonInfo {

    public static final ReasonInfo UNKNOWN = new ReasonInfo(ReasonType.UNKNOWN);

    private final ReasonType type;
    private final String description;
    private final Map<String, Object> addition;

    public ReasonInfo(ReasonType type) {
        this(type, "", null);
    }

    public ReasonInfo(ReasonType type, Map<String, Object> addition) {
        this(type, "", addition);
    }

    public ReasonInfo(ReasonType type, String description, Map<String, Object> addition) {
        this.type = type;
        this.description = description;
        this.addition = addition;
    }

    public ReasonType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Object> getAddition() {
        return addition;
    }

    public String getSignature() {
        String typeSignature = type == null ? ReasonType.UNKNOWN.getSignature() : type.getSignature();
        return TextUtils.isEmpty(description) ? typeSignature : typeSignature + ": " + description;
    }

    public boolean isSilent() {
        return type == null || type.isSilent();
    }

    @Override
    public String toString() {
        return "ReasonInfo{signature='" + getSignature() + "', addition=" + addition + '}';
    }
}
