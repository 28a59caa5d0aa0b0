// Stand-in for DinamicX's engine configuration: the business name an engine serves, its screen-scale
// callback and the builder switches the app sets (kept, not acted on: the renderer is not rebuilt).
package com.taobao.android.dinamicx;

import java.util.LinkedHashMap;
import java.util.Map;

public class DXEngineConfig {

    private final String bizType;
    private final bz screenScale;
    private final Map<String, Object> switches;

    DXEngineConfig(String bizType, bz screenScale, Map<String, Object> switches) {
        this.bizType = bizType;
        this.screenScale = screenScale;
        this.switches = switches;
    }

    public String getBizType() {
        return bizType;
    }

    public bz getScreenScale() {
        return screenScale;
    }

    public Map<String, Object> getSwitches() {
        return switches;
    }

    /** Builder under its obfuscated name: each setter keeps its value under the setter's name. */
    public static class a_2 {

        private final String bizType;
        private bz screenScale;
        private final Map<String, Object> switches = new LinkedHashMap<>();

        public a_2(String bizType) {
            this.bizType = bizType;
        }

        public a_2 a(boolean value) {
            switches.put("a", value);
            return this;
        }

        public a_2 b(boolean value) {
            switches.put("b", value);
            return this;
        }

        public a_2 c(boolean value) {
            switches.put("c", value);
            return this;
        }

        public a_2 e(boolean value) {
            switches.put("e", value);
            return this;
        }

        public a_2 f(boolean value) {
            switches.put("f", value);
            return this;
        }

        public a_2 a(int value) {
            switches.put("a#int", value);
            return this;
        }

        public a_2 b(int value) {
            switches.put("b#int", value);
            return this;
        }

        public a_2 c(int value) {
            switches.put("c#int", value);
            return this;
        }

        public a_2 d(int value) {
            switches.put("d#int", value);
            return this;
        }

        public a_2 a(bz screenScale) {
            this.screenScale = screenScale;
            return this;
        }

        public DXEngineConfig a() {
            return new DXEngineConfig(bizType, screenScale, switches);
        }
    }

    public static class Builder {

        private final String bizType;

        public Builder(String bizType) {
            this.bizType = bizType;
        }

        public DXEngineConfig build() {
            return new DXEngineConfig(bizType, null, new LinkedHashMap<>());
        }
    }
}
