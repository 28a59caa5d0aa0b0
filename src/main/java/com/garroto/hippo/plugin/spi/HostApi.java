package com.garroto.hippo.plugin.spi;

/** What the app offers a plugin it loads. */
public interface HostApi {
    void log(String tag, String msg);
}
