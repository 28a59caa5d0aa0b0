package com.garroto.hippo.cart2.dx;

import android.content.Context;

/** Starts the template engine (DinamicX) once, before the cart's rows are drawn. */
public class DXHelper {
    public static final DXHelper INSTANCE = new DXHelper();

    private boolean inited;

    public boolean isInited() {
        return inited;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        com.taobao.android.dinamicx.d.a(context, false);
        inited = true;
    }
}
