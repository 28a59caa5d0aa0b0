// Stand-in for the trade framework's density helper under its obfuscated name f: a(context, dp) in px.
package com.alibaba.android.ultron.trade.utils;

import android.content.Context;

public class f {

    public static int a(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
