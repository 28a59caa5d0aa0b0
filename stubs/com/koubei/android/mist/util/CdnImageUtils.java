// Stand-in for the CDN image helper: the width and height a CDN image URL names with its size
// suffix ("..._750x1334.jpg" or "...-750-1334.png"), or {0, 0} when it names none.
package com.koubei.android.mist.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CdnImageUtils {

    private static final Pattern SIZE = Pattern.compile("[_-](\\d+)[x-](\\d+)(?:\\.\\w+)*(?:\\?.*)?$");

    public static int[] getCdnImageSize(String url) {
        if (url != null) {
            Matcher matcher = SIZE.matcher(url);
            if (matcher.find()) {
                try {
                    return new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
                } catch (NumberFormatException e) {
                    // too large: unknown
                }
            }
        }
        return new int[]{0, 0};
    }
}
