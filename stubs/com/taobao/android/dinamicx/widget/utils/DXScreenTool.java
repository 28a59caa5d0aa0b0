// Stand-in for DinamicX's screen helper: the default measure specs (-1: the screen's width; 0: height unbounded).
package com.taobao.android.dinamicx.widget.utils;

public class DXScreenTool {

    public static final int DEFAULT_WIDTH_SPEC = -1;
    public static final int DEFAULT_HEIGHT_SPEC = 0;

    public static int getDefaultHeightSpec() {
        return DEFAULT_HEIGHT_SPEC;
    }
}
