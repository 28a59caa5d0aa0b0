/*
 * Tests whether a printed frame's trimmed text starts with a prefix, and TOP_ELEMENT rules also
 * require the frame to be at the top of the stack.
 */
package com.alibaba.android.dingtalk.anrcanary.base.aggre;

import android.text.TextUtils;

public class IgnoreRule {

    private final IgnoreType type;

    private final String prefix;

    public IgnoreRule(IgnoreType type, String prefix) {
        this.type = type;
        this.prefix = prefix;
    }

    public boolean matches(String line, boolean isTopLevel) {
        if (TextUtils.isEmpty(line)) {
            return false;
        }
        if (!line.trim().startsWith(prefix)) {
            return false;
        }
        // A TOP_ELEMENT rule below the top returns false, which lets later rules in the list still
        // match the same frame.
        return !IgnoreType.TOP_ELEMENT.equals(type) || isTopLevel;
    }

    public IgnoreType getType() {
        return this.type;
    }
}
