// Stand-in for the native-library updater's request (obfuscated names kept as callers spell
// them): a = the request name, b = the library file names it needs.
package com.taobao.android.nativelib.updater;

import java.util.List;

public class f {
    public String a;
    public List<String> b;
}
