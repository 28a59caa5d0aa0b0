// Stand-in for the hot-patch runtime's exception, thrown by the app's ipc$super switches.
package com.android.alibaba.ip.runtime;

public class InstantReloadException extends Exception {
    public InstantReloadException(String message) {
        super(message);
    }
}
