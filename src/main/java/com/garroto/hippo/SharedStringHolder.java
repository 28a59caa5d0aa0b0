/*
 * Keeps one process-wide string in a static field behind a plain setter and getter. The last value
 * set wins, and the value is null until it is first set.
 */
package com.garroto.hippo;

import com.android.alibaba.ip.runtime.IpChange;

public class SharedStringHolder {

    public static transient volatile IpChange $ipChange;

    private static String value;

    public static void setValue(String value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{value});
            return;
        }
        SharedStringHolder.value = value;
    }

    public static String getValue() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[0]);
        }
        return value;
    }
}
