/*
 * Exception for a thread named by its message text, whose stack trace is built by unwrapping each
 * annotated element into a plain StackTraceElement; when CanaryUtils.isEmptyArray reports the
 * array empty, the trace is left as the superclass set it.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import hema.location.AnnotatedStackTraceElement;

public class LostThreadException extends ANRCanaryException {
    public LostThreadException(String thread, AnnotatedStackTraceElement[] element) {
        super(thread);
        setStackTrace(element);
    }

    public void setStackTrace(AnnotatedStackTraceElement[] elements) {
        if (CanaryUtils.isEmptyArray(elements)) {
            return;
        }
        StackTraceElement[] element = new StackTraceElement[elements.length];
        for (int i = 0; i < elements.length; i++) {
            element[i] = elements[i].getStackTraceElement();
        }
        super.setStackTrace(element);
    }
}
