/*
 * Builds the whole dialog in code inside the constructor: a rounded white vertical column holding
 * a title, a message, a custom-content frame and a horizontal button bar. Title, message and frame
 * start hidden and appear only once they are given non-empty text or a view. Each button call
 * appends a new equal-width view to the bar, and its click runs the caller's listener before
 * finishClick.
 */
package com.garroto.hippo.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import hema.location.DensityUtils;

/**
 * 通用提示框：标题、内容（或自定义视图）和一排按钮。取消类按钮（negative/left/cancel）回调
 * OnCancelListener，确认类按钮（positive/right/confirm/addButton）回调 OnClickListener；
 * 点按钮后默认关闭（setAutoDismiss(false) 时由回调自己关）。
 */
public class HMDialog {

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentContainer;
    private final LinearLayout buttonBar;
    /**
     * Holds the view from the latest setPositiveButton call and stays null until then. Each call
     * adds another view, so two calls leave two buttons with only the second kept here.
     */
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Read at click time, so setAutoDismiss may be called before or after the buttons are added.
     */
    private boolean autoDismiss = true;

    public HMDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // This background draws the rounded corners. The window background is made transparent
        // below so that only these corners show, not the platform's frame.
        bg.setCornerRadius(DensityUtils.dp2px(12));
        root.setBackground(bg);
        int pad = DensityUtils.dp2px(20);
        root.setPadding(pad, pad, pad, DensityUtils.dp2px(12));
        root.setMinimumWidth(DensityUtils.dp2px(270));

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF111111);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(14);
        messageView.setTextColor(0xFF333333);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8));
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentContainer = new FrameLayout(context);
        contentContainer.setVisibility(View.GONE);
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(44));
        barParams.topMargin = DensityUtils.dp2px(8);
        root.addView(buttonBar, barParams);

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    public Context getContext() {
        return context;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public HMDialog setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title so it takes no space; setting text again later shows
        // it once more.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public HMDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Same as setMessage: the text goes to the message view, not to the custom-content frame.
     */
    public HMDialog setContent(CharSequence content) {
        return setMessage(content);
    }

    /** 用自定义视图代替文字内容 */
    public HMDialog setContentView(View view) {
        // Any earlier view is removed first, so the frame holds at most one; passing null empties
        // and hides it. The message view is left as it is, so text and a custom view can show
        // together.
        contentContainer.removeAllViews();
        if (view != null) {
            contentContainer.addView(view);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.GONE);
        }
        return this;
    }

    public HMDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public HMDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public HMDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public HMDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * Appends a view with zero width and weight 1, so n buttons split the bar into n equal parts.
     * Primary buttons differ in color and are bold.
     */
    private TextView addButtonView(CharSequence text, boolean primary) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(primary ? 0xFF09AFFF : 0xFF666666);
        if (primary) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setClickable(true);
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    /**
     * Runs after the listener. If the listener has already dismissed the dialog, the isShowing
     * check in dismiss turns this second call into a no-op.
     */
    private void finishClick() {
        if (autoDismiss) {
            dismiss();
        }
    }

    /** 追加一个确认类按钮 */
    public HMDialog addButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        final TextView button = addButtonView(text, true);
        // The index is the button's slot at the moment it is added: the first button in an empty
        // bar reports 0, and one added after a positive button reports 1. It is captured once, so
        // a later setNegativeButton, which inserts at slot 0, moves the view but does not change
        // this number.
        final int which = buttonBar.getChildCount() - 1;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                finishClick();
            }
        });
        return this;
    }

    public HMDialog addButton(int textRes, DialogInterface.OnClickListener listener) {
        return addButton(context.getString(textRes), listener);
    }

    public HMDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        positiveButton = addButtonView(text, true);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Positive buttons report DialogInterface.BUTTON_POSITIVE rather than a slot
                    // index.
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                finishClick();
            }
        });
        return this;
    }

    /**
     * This and the next two methods are other names for setPositiveButton, so each call adds one
     * more confirm-style button.
     */
    public HMDialog setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public HMDialog setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public HMDialog setButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public HMDialog setNegativeButton(CharSequence text, final DialogInterface.OnCancelListener listener) {
        // The view is appended by addButtonView and then moved to slot 0. addView throws if a view
        // already has a parent, which is why it is removed before being reinserted.
        negativeButton = addButtonView(text, false);
        // 取消按钮放在最左边
        buttonBar.removeView(negativeButton);
        buttonBar.addView(negativeButton, 0);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Closing goes through dismiss, not cancel, so a listener given to
                    // setOnCancelListener does not run for this button; only the one passed here
                    // does.
                    listener.onCancel(dialog);
                }
                finishClick();
            }
        });
        return this;
    }

    public HMDialog setLeftButton(CharSequence text, DialogInterface.OnCancelListener listener) {
        return setNegativeButton(text, listener);
    }

    public HMDialog setCancelButton(CharSequence text, DialogInterface.OnCancelListener listener) {
        return setNegativeButton(text, listener);
    }

    public HMDialog setCancelButtonRes(int textRes, DialogInterface.OnCancelListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    /**
     * Only returns this: everything is built in the constructor, so builder-style chains that end
     * in create still return the dialog.
     */
    public HMDialog create() {
        return this;
    }

    public void show() {
        // Showing is skipped when the context is an Activity that is finishing or destroyed, since
        // its window can no longer host a dialog. Any other context goes straight to show.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // The check makes dismiss harmless on a dialog that was never shown or is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}
