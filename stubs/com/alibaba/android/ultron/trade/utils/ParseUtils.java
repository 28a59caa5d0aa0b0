// Stand-in for the trade framework's number parser: 0 for text that is no integer.
package com.alibaba.android.ultron.trade.utils;

public class ParseUtils {

    public static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
