/*
 * Stand-in for the image library's scheme info (obfuscated phenix.request d): a local resource is
 * named by the URL "res://<resource id>"; i is that id, 0 for any other URL.
 */
package com.taobao.phenix.request;

public class d {

    private static final String RES_SCHEME = "res://";

    public final int i;

    public d(String url) {
        int id = 0;
        if (url != null && url.startsWith(RES_SCHEME)) {
            try {
                id = Integer.parseInt(url.substring(RES_SCHEME.length()));
            } catch (NumberFormatException e) {
                id = 0;
            }
        }
        this.i = id;
    }

    /** Whether the URL names a local resource. */
    public boolean l() {
        return i != 0;
    }

    /** The URL of a local resource. */
    public static String a(int resId) {
        return RES_SCHEME + resId;
    }
}
