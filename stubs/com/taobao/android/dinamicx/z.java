// Stand-in for DinamicX's global configuration under its obfuscated name z, built with z.a_2.
package com.taobao.android.dinamicx;

import java.util.ArrayList;
import java.util.List;

public class z {

    public static class a_2 {

        final List<Object> adapters = new ArrayList<>();
        boolean debug;

        public a_2 a(b adapter) {
            adapters.add(adapter);
            return this;
        }

        public a_2 a(k adapter) {
            adapters.add(adapter);
            return this;
        }

        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
