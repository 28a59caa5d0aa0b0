/*
 * Collects title, message and buttons on one AlertDialog.Builder and builds a fresh AlertDialog on
 * each show, attaching the stored dismiss listener to it. Setters return this for chaining, and
 * each show call yields a separate dialog.
 */
package com.garroto.hippo.uikit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The app's alert: title, message, a confirm and a cancel button. */
public class CommonAlertDialog {

    /** Told when the confirm button is tapped. */
    public interface OnPositiveClickListener {
        void onClick(DialogInterface dialog);
    }

    private final AlertDialog.Builder builder;
    /**
     * Kept here rather than on the builder and applied in show to each dialog that is built.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public CommonAlertDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public CommonAlertDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public CommonAlertDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public CommonAlertDialog setPositiveButton(CharSequence text, OnPositiveClickListener listener) {
        // The listener is wrapped so callers get only the dialog, not the button id. A null
        // listener still adds the button, which AlertDialog closes on tap.
        builder.setPositiveButton(text, (dialog, which) -> {
            if (listener != null) {
                listener.onClick(dialog);
            }
        });
        return this;
    }

    public CommonAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public CommonAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }
}
