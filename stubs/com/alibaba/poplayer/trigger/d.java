// Stand-in for PopLayer's trigger request under its obfuscated name d: the layer's configuration
// item and, through f(), its status.
package com.alibaba.poplayer.trigger;

import com.alibaba.poplayer.layermanager.PopRequest;

public class d<T> extends PopRequest {

    private final T config;

    public d(T config) {
        this.config = config;
    }

    public T getConfigItem() {
        return config;
    }

    public Status f() {
        return status;
    }
}
