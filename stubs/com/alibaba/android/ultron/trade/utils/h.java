// Stand-in for the trade framework's number parser under its obfuscated name h: a(text) an int,
// b(text) a long; 0 for text that is no number.
package com.alibaba.android.ultron.trade.utils;

public class h {

    public static int a(String text) {
        return ParseUtils.parseInt(text);
    }

    public static long b(String text) {
        try {
            return text == null ? 0L : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
