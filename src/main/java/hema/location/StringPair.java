/*
 * Holds two strings fixed at construction and exposes them through getters. While $ipChange is
 * set, each getter returns its dispatch result instead of the stored field.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

public class StringPair {

    public static transient volatile IpChange $ipChange;

    private String first;

    private String second;

    /**
     * Either value may be null; no check is made.
     */
    public StringPair(String value1, String value2) {
        this.first = value1;
        this.second = value2;
    }

    public String getFirst() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        } else {
            return first;
        }
    }

    public String getSecond() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
        } else {
            return second;
        }
    }


}
