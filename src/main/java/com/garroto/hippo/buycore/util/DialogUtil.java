package com.garroto.hippo.buycore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The checkout page's plain message dialogs. */
public final class DialogUtil {
    private DialogUtil() {
    }

    /** A dialog with one button; it can't be cancelled, so the button decides. */
    public static void showDialog(Activity activity, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).setCancelable(false).show();
    }

    /** A notice with one button that may be cancelled. */
    public static void showAlert(Activity activity, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).show();
    }
}
