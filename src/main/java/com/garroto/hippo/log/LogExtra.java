/*
 * Carries key-value facts gathered by its Builder and prints them as the map's text, in the order
 * the keys were first put, after a log line.
 */
package com.garroto.hippo.log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Extra facts written after a log line (e.g. a failed request's API and ret code). */
public final class LogExtra {
    private final Map<String, String> values;

    private LogExtra(Map<String, String> values) {
        this.values = values;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static final class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder with(Map<String, String> more) {
            if (more != null) {
                // A later map overwrites earlier values of the same key, and that key keeps its
                // first position; a null map adds nothing.
                values.putAll(more);
            }
            return this;
        }

        public LogExtra build() {
            return new LogExtra(values);
        }
    }
}
