/*
 * Unwraps an AnnotatedStackTraceElement into its StackTraceElement and passes null through, while
 * other item types fail the cast.
 */
package com.alibaba.android.dingtalk.anrcanary.base.aggre;

import hema.location.AnnotatedStackTraceElement;

public class WrappedStackExtractor implements StackExtractor {

    @Override
    public StackTraceElement extract(Object object) {
        return object != null ? ((AnnotatedStackTraceElement)object).getStackTraceElement() : null;
    }
}
