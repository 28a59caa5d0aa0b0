// Stand-in for the platform navigation SDK: toUri opens a URI through the framework (a VIEW
// intent, resolved in the app's own package first). Returns whether an activity was started.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Nav {
    private final Context context;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public boolean toUri(String uri) {
        if (context == null || uri == null || uri.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent own = new Intent(intent).setPackage(context.getPackageName());
        try {
            if (own.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(own);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
