// Stand-in for the analytics SDK's upload host settings. They are kept; the stand-in uploads
// nothing, so no host is called.
package com.ut.mini.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private String tnetHost;
    private int tnetPort;
    private String tnetIpv6Host;
    private int tnetIpv6Port;
    private String httpsHost;
    private boolean realTimeDebug = true;
    private final Map<String, String> realTimeDebugParams = new HashMap<>();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void setHostPort4Tnet(Context context, String host, int port) {
        tnetHost = host;
        tnetPort = port;
    }

    public void setHostPort4TnetIpv6(Context context, String host, int port) {
        tnetIpv6Host = host;
        tnetIpv6Port = port;
    }

    public void setHost4Https(Context context, String host) {
        httpsHost = host;
    }

    public void turnOffRealTimeDebug() {
        realTimeDebug = false;
    }

    /** Turns the real-time debug view on with its settings (kept; nothing is uploaded). */
    public void turnOnRealTimeDebug(Map<String, String> params) {
        realTimeDebug = true;
        realTimeDebugParams.clear();
        if (params != null) {
            realTimeDebugParams.putAll(params);
        }
    }
}
