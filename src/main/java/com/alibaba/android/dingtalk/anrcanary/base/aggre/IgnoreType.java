package com.alibaba.android.dingtalk.anrcanary.base.aggre;

/**
 * How a matching IgnoreRule treats a frame: BOTTOM ends the walk, ELEMENT and TOP_ELEMENT drop the
 * frame, ELEMENT_METHOD keeps only its class, NONE keeps it whole.
 */
public enum IgnoreType {
    NONE,
    BOTTOM,
    ELEMENT,
    ELEMENT_METHOD,
    TOP_ELEMENT
}
