// Stand-in for DinamicX's view pre-creator under its obfuscated name bm: a(context, cache, node, count)
// makes count plain views for the widget node and keeps them in the cache.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.android.dinamicx.widget.ay;

public class bm {

    public static void a(Context context, bh cache, ay widgetNode, int count) {
        if (cache == null || widgetNode == null) {
            return;
        }
        for (int n = 0; n < count; n++) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            cache.a(widgetNode.getClass(), view);
        }
    }
}
