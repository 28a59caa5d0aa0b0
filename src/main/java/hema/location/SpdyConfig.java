package hema.location;

import mtopsdk.mtop.global.SwitchConfig;

/**
 * Turns the gateway's long-connection (spdy) transport and its TLS layer on or off, for debugging
 * plain HTTP traffic.
 */
public final class SpdyConfig {

    private SpdyConfig() {
    }

    public static void setSpdyEnabled(boolean enabled) {
        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(enabled);
    }

    public static void setSslEnabled(boolean enabled) {
        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(enabled);
    }
}
