package hema.location;

/** Whether the network layer uses its SPDY channel and SSL on it (both on until a debug tool or the gateway setup turns them off). */
public class SpdyConfig {

    private static volatile boolean spdyEnabled = true;
    private static volatile boolean sslEnabled = true;

    public static void setSpdyEnabled(boolean enabled) {
        spdyEnabled = enabled;
    }

    public static void setSslEnabled(boolean enabled) {
        sslEnabled = enabled;
    }
}
