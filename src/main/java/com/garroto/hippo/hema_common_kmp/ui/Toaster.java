/*
 * Java entry point that hands the message to ToastHelper.show.
 */
package com.garroto.hippo.hema_common_kmp.ui;

/** Shared code's toast. */
public final class Toaster {
    private Toaster() {
    }

    public static void show(String message) {
        ToastHelper.show(message);
    }
}
