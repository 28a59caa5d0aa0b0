// Stand-in for the network gateway's sign-in hook registry (obfuscated names kept as callers
// spell them): a(login) keeps the app's sign-in hook.
package com.taobao.tao.remotebusiness.login;

public class h {
    private static volatile IRemoteLogin login;

    public static void a(IRemoteLogin remoteLogin) {
        login = remoteLogin;
    }
}
