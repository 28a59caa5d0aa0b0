/* Stand-in for the sign-in SDK's debug switch (ali.user Debuggable): the stand-in never runs in debug mode. */
package com.ali.user.mobile.app.init;

public class Debuggable {

    public static boolean isDebug() {
        return false;
    }
}
