// Stand-in for the image SDK's URL sizing helper (obfuscated name kept as callers spell it):
// a(url, width, height, options) gives the URL to load for that size. The stand-in knows no image
// server's sizing rules, so the URL is returned as given.
package com.taobao.tao.util;

public class a_2 {
    public static String a(String url, int width, int height, Object options) {
        return url;
    }
}
