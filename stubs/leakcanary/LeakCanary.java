// Stand-in for leakcanary.LeakCanary (a debug-build leak finder that dumps and analyses the heap on the
// device; its AARs need their own resources and host): keeps the configuration callers set.
package leakcanary;

public final class LeakCanary {
    private static volatile Config config = new Config(true);

    private LeakCanary() {
    }

    public static Config getConfig() {
        return config;
    }

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    public static final class Config {
        private final boolean dumpHeap;

        Config(boolean dumpHeap) {
            this.dumpHeap = dumpHeap;
        }

        public boolean getDumpHeap() {
            return dumpHeap;
        }

        public Builder newBuilder() {
            return new Builder(this);
        }

        public static final class Builder {
            private boolean dumpHeap;

            Builder(Config config) {
                dumpHeap = config.dumpHeap;
            }

            public Builder dumpHeap(boolean dumpHeap) {
                this.dumpHeap = dumpHeap;
                return this;
            }

            public Config build() {
                return new Config(dumpHeap);
            }
        }
    }
}
