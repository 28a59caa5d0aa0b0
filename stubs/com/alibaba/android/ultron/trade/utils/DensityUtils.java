// Stand-in for the trade framework's density helper.
package com.alibaba.android.ultron.trade.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
