// Stand-in for the app-update SDK's confirm dialog (obfuscated names kept as callers spell them):
// title, message, b(text, listener) = confirm button, a(text, listener) = cancel button, show().
// Built on the framework's AlertDialog.
package com.taobao.update.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class b {
    private final AlertDialog.Builder builder;

    public b(Activity activity, String title, String message, boolean cancelable) {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable);
    }

    public b b(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, clickOf(listener));
        return this;
    }

    public b a(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, clickOf(listener));
        return this;
    }

    public void show() {
        builder.show();
    }

    private static DialogInterface.OnClickListener clickOf(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        };
    }
}
