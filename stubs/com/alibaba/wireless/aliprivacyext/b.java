// Stand-in for the privacy-extension SDK's start (obfuscated name kept as callers spell it);
// it keeps the context and guards nothing.
package com.alibaba.wireless.aliprivacyext;

import android.content.Context;

public class b {
    private static volatile Context context;

    public static void a(Context value) {
        context = value;
    }
}
