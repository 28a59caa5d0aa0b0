/*
 * Describes one target method by class and method name and tests stack frames against it. The
 * constructor trims both names and never stores null. matches compares them exactly with a frame's
 * StackTraceElement, and equals and hashCode use the same two fields, so instances can serve as
 * set or map keys.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;

/**
 * 目标方法polling定义
 */

public class PollMethod {

    private final String className;
    private final String methodName;

    /**
     * A null or empty name throws ANRCanaryException while detection is enabled in BarrierConfig;
     * otherwise the name becomes an empty string.
     */
    public PollMethod(String className, String methodName) {
        if(TextUtils.isEmpty(className)){
            if (BarrierConfig.isDetectEnabled()) {
                throw new ANRCanaryException("init PollMethod class is empty");
            } else {
                className = "";
            }
        }

        if(TextUtils.isEmpty(methodName)){
            if (BarrierConfig.isDetectEnabled()) {
                throw new ANRCanaryException("init PollMethod methodName is empty");
            } else {
                methodName = "";
            }
        }

        this.className = className.trim();
        this.methodName = methodName.trim();
    }

    /**
     * Exact, case-sensitive match on the fully qualified class and method name; a null frame, or a
     * frame without a StackTraceElement, never matches.
     */
    public boolean matches(AnnotatedStackTraceElement target) {
        if (target == null) {
            return false;
        }
        StackTraceElement ste = target.getStackTraceElement();
        if (ste == null) {
            return false;
        }

        return className.equals(ste.getClassName()) && methodName.equals(ste.getMethodName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PollMethod that = (PollMethod) o;

        if (className != null ? !className.equals(that.className) : that.className != null)
            return false;
        return methodName != null ? methodName.equals(that.methodName) : that.methodName == null;
    }

    @Override
    public int hashCode() {
        int result = className != null ? className.hashCode() : 0;
        result = 31 * result + (methodName != null ? methodName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PollMethod{" +
                "className='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                '}';
    }
}
