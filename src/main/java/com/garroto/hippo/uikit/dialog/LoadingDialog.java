/*
 * Keeps its settings in fields and builds the Dialog lazily: create makes it once from the current
 * message, cancelable flag, style and dismiss listener, and later calls reuse that instance.
 * Setters called after create also push their value to the live dialog, so their order relative to
 * create does not matter, except for progressStyle, which only create reads. show builds the
 * dialog if needed and never shows it twice at once; dismiss and isShowing are harmless before
 * anything is built.
 */
package com.garroto.hippo.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hema.location.DensityUtils;

/**
 * 加载框：转圈 + 一行文字。先用 with / set 方法配置，build（或 create）时建出 Dialog，show 时显示。
 */
public class LoadingDialog {

    private final Context context;
    private Dialog dialog;
    /**
     * Null until create runs, which is why withMessage checks it before touching the view.
     */
    private TextView messageView;
    private CharSequence message;
    private boolean cancelable = true;
    private boolean progressStyle = true;
    private DialogInterface.OnDismissListener dismissListener;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public LoadingDialog withMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            // Empty text hides the line, so the spinner can show on its own.
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * setMessage and setText are other names for withMessage; setCancelable and
     * setOnDismissListener below do the same for their with* methods.
     */
    public LoadingDialog setMessage(CharSequence message) {
        return withMessage(message);
    }

    public LoadingDialog setText(CharSequence message) {
        return withMessage(message);
    }

    public LoadingDialog withCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        return withCancelable(cancelable);
    }

    /** 显示转圈进度 */
    public LoadingDialog withProgressStyle() {
        this.progressStyle = true;
        return this;
    }

    public LoadingDialog withDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
        return this;
    }

    public LoadingDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        return withDismissListener(listener);
    }

    /** 建出 Dialog（不显示） */
    public LoadingDialog create() {
        // Second and later calls return at once, so settings that only this method reads keep the
        // values they had the first time.
        if (dialog != null) {
            return this;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = DensityUtils.dp2px(16);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtils.dp2px(8));
        root.setBackground(bg);
        if (progressStyle) {
            root.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        messageView = text;
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setText(message);
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(text);
        dialog.setContentView(root);
        // Applied here from the fields, because setters called before create had no dialog to act
        // on.
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(dismissListener);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the rounded box drawn by root visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public LoadingDialog build() {
        return create();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // The check comes before create, so nothing is built when the Activity is finishing or
        // destroyed.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        create();
        // Calling show while the dialog is already showing does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}
