/* Stand-in for the push channel SDK's client settings (accs AccsClientConfig), built with its Builder. */
package com.taobao.accs;

public class AccsClientConfig {

    private final String tag;
    private final String appKey;
    private final int configEnv;
    private final boolean keepAlive;

    private AccsClientConfig(Builder builder) {
        this.tag = builder.tag;
        this.appKey = builder.appKey;
        this.configEnv = builder.configEnv;
        this.keepAlive = builder.keepAlive;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {

        private String tag = "default";
        private String appKey;
        private int configEnv;
        private boolean keepAlive;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            this.configEnv = configEnv;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig(this);
        }
    }
}
