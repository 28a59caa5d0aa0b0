/*
 * Returns the given object cast to StackTraceElement, for arrays that already hold frames.
 */
package com.alibaba.android.dingtalk.anrcanary.base.aggre;

class DirectStackExtractor implements StackExtractor {

    @Override
    public StackTraceElement extract(Object object) {
        return (StackTraceElement)object;
    }
}
