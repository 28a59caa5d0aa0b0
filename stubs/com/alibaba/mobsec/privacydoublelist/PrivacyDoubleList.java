// Stand-in for the privacy-API guard SDK. Its options are kept; the stand-in guards nothing.
package com.alibaba.mobsec.privacydoublelist;

import android.content.Context;

public class PrivacyDoubleList {
    private static final PrivacyDoubleList INSTANCE = new PrivacyDoubleList();
    private Context context;
    private InitConfig config;

    public static PrivacyDoubleList getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, InitConfig config) {
        this.context = context;
        this.config = config;
    }

    public static class InitConfig {
        boolean initAop;
        boolean debug;
        boolean fetchConfig;

        public static class Builder {
            private final InitConfig config = new InitConfig();

            public Builder initAop(boolean value) {
                config.initAop = value;
                return this;
            }

            public Builder setDebug(boolean value) {
                config.debug = value;
                return this;
            }

            public Builder setFetchConfig(boolean value) {
                config.fetchConfig = value;
                return this;
            }

            public InitConfig build() {
                return config;
            }
        }
    }
}
