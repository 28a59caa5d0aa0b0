/* Stand-in for the real-identity SDK's environments (realidentity RPEnv). */
package com.alibaba.security.realidentity;

public enum RPEnv {
    ONLINE,
    PRE,
    DAILY
}
