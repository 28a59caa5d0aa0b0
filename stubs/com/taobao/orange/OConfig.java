// Stand-in for the config centre's start options (app key, version, environment, probe hosts).
package com.taobao.orange;

/**
 * Builder setters write straight into one OConfig, which build returns itself rather than a copy.
 */
public class OConfig {
    public String appKey;
    public String appVersion;
    public int env;
    public String[] probeHosts;

    public static class Builder {
        private final OConfig config = new OConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setEnv(int env) {
            config.env = env;
            return this;
        }

        public Builder setProbeHosts(String[] probeHosts) {
            config.probeHosts = probeHosts;
            return this;
        }

        public OConfig build() {
            return config;
        }
    }
}
