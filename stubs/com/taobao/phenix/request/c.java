/* Stand-in for the image library's request URI info (obfuscated phenix.request c): the path and the asked size. */
package com.taobao.phenix.request;

public class c {

    private final String path;
    private final int width;
    private final int height;

    public c(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String g() {
        return path;
    }

    public d i() {
        return new d(path);
    }

    public int j() {
        return width;
    }

    public int k() {
        return height;
    }
}
