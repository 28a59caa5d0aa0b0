// Stand-in for DinamicX's widget-node builder under its obfuscated name bb.
package com.taobao.android.dinamicx.widget;

public interface bb {

    ay build(Object context);
}
