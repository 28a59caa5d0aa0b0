package com.garroto.hippo.location.util;

import hema.location.ConfigCenter;

/** How long a location pop stays without a tap before it closes itself (config hema_location). */
public final class TimeoutConfig {

    private TimeoutConfig() {
    }

    public static int getAutoDismissDelay() {
        try {
            return Integer.parseInt(ConfigCenter.getString("hema_location", "pop_auto_dismiss_ms", "5000"));
        } catch (NumberFormatException e) {
            return 5000;
        }
    }
}
