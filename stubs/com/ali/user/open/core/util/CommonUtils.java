/* Stand-in for the member SDK's helpers (ali.user.open CommonUtils): Base64 of a string's UTF-8 bytes. */
package com.ali.user.open.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CommonUtils {

    public static String base64Encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
