// Stand-in for the trade framework's theme reader under its obfuscated name e: a(theme) is the
// page theme's main colour (its first "themeColor" value), or null without one.
package com.alibaba.android.ultron.trade.utils;

import java.util.List;

import hema.location.UltronDataSetter;

public class e {

    public static String a(UltronDataSetter theme) {
        List<String> values = theme == null ? null : theme.getValues("themeColor");
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
