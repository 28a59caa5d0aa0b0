/*
 * Wraps a platform AlertDialog that create builds once and pins to the bottom of its window. The
 * wrapper exposes only a dismiss listener and show, so each create call yields a separate dialog
 * that the caller keeps in order to show it.
 */
package com.garroto.hippo.uikit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;

/** A notice at the bottom of the screen: a title and a message, closed by its button or back. */
public class BottomPopupDialog {
    private final AlertDialog dialog;

    private BottomPopupDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static BottomPopupDialog create(Activity activity, String title, String message) {
        // A null listener still adds the OK button, and AlertDialog closes itself after a button
        // tap, so no handler is needed to close it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return new BottomPopupDialog(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }
}
