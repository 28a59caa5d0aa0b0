/* Stand-in for the sign-in SDK's environment choice (login4android LoginEnvType): which sign-in environment Login.init is given. */
package com.taobao.login4android.constants;

public enum LoginEnvType {
    ONLINE,
    PRE,
    DEV
}
