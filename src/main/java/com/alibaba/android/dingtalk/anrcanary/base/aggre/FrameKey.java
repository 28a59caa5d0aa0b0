package com.alibaba.android.dingtalk.anrcanary.base.aggre;

/**
 * Key of a single stack frame. EMPTY and BOTTOM are sentinel instances
 * that are compared by identity.
 */
public class FrameKey {
    /**
     * Both hold an empty string but are distinct objects. equals is not overridden, so EMPTY never
     * equals BOTTOM or any new key.
     */
    public static final FrameKey EMPTY = new FrameKey("");
    public static final FrameKey BOTTOM = new FrameKey("");

    private final String value;

    public FrameKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
