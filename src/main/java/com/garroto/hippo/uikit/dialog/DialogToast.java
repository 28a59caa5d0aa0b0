/*
 * Every public method funnels into show(String, int), which drops null or empty text and then runs
 * showNow on the main thread. It calls showNow directly when already on that thread and posts it
 * through a main-looper Handler otherwise. showNow cancels the toast kept in current before making
 * the next one, and since it runs only on the main thread, that field is never touched from two
 * threads.
 */
package com.garroto.hippo.uikit.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import hema.location.AppContextHolder;

/**
 * 居中显示的提示：任意线程调用，都在主线程弹出；新提示替换仍在显示的旧提示。
 */
public final class DialogToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Holds the last toast made; it is read and written only inside showNow.
     */
    private static Toast current;

    private DialogToast() {
    }

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(final String message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread. A posted call shows
        // later, after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(message, duration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(message, duration);
                }
            });
        }
    }

    public static void showWithDuration(String message, int duration) {
        show(message, duration);
    }

    /** 按资源 id 显示文案 */
    public static void show(int messageRes) {
        show(AppContextHolder.getContext().getString(messageRes));
    }

    public static void showRes(int messageRes) {
        show(messageRes);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showText(String message) {
        show(message);
    }

    /** A failure's message, shown as a toast. */
    public static void showError(String message) {
        show(message);
    }

    private static void showNow(String message, int duration) {
        Context context = AppContextHolder.getContext();
        // With no application context the request is dropped without a toast.
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, message, duration);
        current.setGravity(Gravity.CENTER, 0, 0);
        current.show();
    }
}
