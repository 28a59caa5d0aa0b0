// Stand-in for DinamicX's widget node under its obfuscated name ay (the nodes the engine builds);
// ay.b.a(size, mode) makes a measure spec.
package com.taobao.android.dinamicx.widget;

import android.view.View;

public class ay extends DXWidgetNode {

    public static class b {

        public static int a(int size, int mode) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }
    }

    @Override
    public ay queryWidgetNodeByUserId(String id) {
        return (ay) super.queryWidgetNodeByUserId(id);
    }
}
