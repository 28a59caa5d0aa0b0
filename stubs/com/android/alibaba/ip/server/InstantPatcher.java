// Stand-in for the hot-patch loader. No patch is ever downloaded or installed here, so
// applyPatch finds nothing to apply and the app's own code stays in force.
package com.android.alibaba.ip.server;

import android.content.Context;

public class InstantPatcher {
    private final Context context;

    private InstantPatcher(Context context) {
        this.context = context;
    }

    public static InstantPatcher create(Context context) {
        return new InstantPatcher(context);
    }

    public void applyPatch() {
    }
}
