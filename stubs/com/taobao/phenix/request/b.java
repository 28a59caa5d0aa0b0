/*
 * Stand-in for the image library's request (obfuscated phenix.request b): the URL and asked size;
 * v() the URL the disk cache files it under (no query), t() the memory cache key, w() the flags,
 * x() its scheme info.
 */
package com.taobao.phenix.request;

import android.content.Context;

public class b {

    private final String url;
    private final String bizName;
    private final Context context;
    private int width;
    private int height;

    public b(String url, String bizName, Context context) {
        this.url = url != null ? url : "";
        this.bizName = bizName;
        this.context = context;
    }

    public b a(int width) {
        this.width = width;
        return this;
    }

    public b b(int height) {
        this.height = height;
        return this;
    }

    public String v() {
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    public String t() {
        return v() + "#" + width + "x" + height;
    }

    public int w() {
        return 0;
    }

    public d x() {
        return new d(url);
    }
}
