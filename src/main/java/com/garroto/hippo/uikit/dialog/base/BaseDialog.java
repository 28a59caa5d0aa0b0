/*
 * show refuses a finishing or destroyed Activity, and dismiss acts only while the dialog is
 * showing. The three view getters return null here, so each with* call that needs a view does
 * nothing until a subclass overrides the matching getter. Confirm and cancel clicks only call the
 * listener given; the base never closes the dialog on a button tap.
 */
package com.garroto.hippo.uikit.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog drawn from a layout of the subclass: the layout (getLayoutId) is inflated and handed to
 * initView when the dialog is created, so the subclass's setters can use its views at once. The
 * with* calls act on the content, cancel and confirm views the subclass hands out.
 */
public abstract class BaseDialog {

    protected final Context context;
    protected final Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // initView is called from this constructor, so it runs before the subclass's field
        // initializers and constructor body. It can rely only on the inflated view and on the
        // fields assigned above.
        initView(view);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background, including any
            // rounded corners, show in place of the platform's frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public Context getContext() {
        return context;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        // Skipped when the context is an Activity that is finishing or destroyed, since its window
        // can no longer host a dialog.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        dialog.show();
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

    /** Closes the dialog; subclasses add what they track on closing. */
    public void dismissAndTrack() {
        dismiss();
    }

    /**
     * setCancelable and withCancelable both route through this method, so a subclass that
     * overrides it changes both.
     */
    protected void applyCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public BaseDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }

    public BaseDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BaseDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * Returns null in the base. withContent, withContentGravity and withContentMovementMethod
     * check for null and then do nothing, so a subclass with a content view must override this.
     */
    public TextView getContentView() {
        return null;
    }

    public TextView getCancelView() {
        return null;
    }

    public TextView getConfirmView() {
        return null;
    }

    public BaseDialog withTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public BaseDialog withTitle(String title) {
        // The cast selects the CharSequence overload; without it, this method would call itself.
        return withTitle((CharSequence) title);
    }

    public BaseDialog withContent(CharSequence content) {
        if (getContentView() != null) {
            getContentView().setText(content);
        }
        return this;
    }

    public BaseDialog withContent(String content) {
        return withContent((CharSequence) content);
    }

    public BaseDialog withContentGravity(int contentGravity) {
        if (getContentView() != null) {
            getContentView().setGravity(contentGravity);
        }
        return this;
    }

    public BaseDialog withContentMovementMethod(MovementMethod movementMethod) {
        if (getContentView() != null) {
            getContentView().setMovementMethod(movementMethod);
        }
        return this;
    }

    public BaseDialog withCancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    /**
     * Sets the text, makes the view visible and replaces its click handler. The listener receives
     * DialogInterface.BUTTON_POSITIVE, and the dialog stays open unless the listener dismisses it.
     */
    public BaseDialog withConfirmButton(CharSequence buttonText, final DialogInterface.OnClickListener confirmListener) {
        TextView view = getConfirmView();
        if (view != null) {
            view.setText(buttonText);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        return this;
    }

    public BaseDialog withConfirmButton(int buttonText, DialogInterface.OnClickListener confirmListener) {
        // The int is a string resource id, resolved through the context given to the constructor.
        return withConfirmButton(context.getString(buttonText), confirmListener);
    }

    public BaseDialog withCancelButton(CharSequence buttonText, final DialogInterface.OnCancelListener cancelListener) {
        TextView view = getCancelView();
        if (view != null) {
            view.setText(buttonText);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                if (cancelListener != null) {
                    // The listener is called directly with the dialog. The dialog is neither
                    // cancelled nor closed here, so its own cancel and dismiss listeners do not
                    // run.
                    cancelListener.onCancel(dialog);
                }
            });
        }
        return this;
    }

    public BaseDialog withCancelButton(int buttonText, DialogInterface.OnCancelListener cancelListener) {
        return withCancelButton(context.getString(buttonText), cancelListener);
    }

    /** Closing is left to the subclass's close view; the base has none. */
    public BaseDialog withCloseButton() {
        return this;
    }

    /**
     * The base ignores the listener and returns this unchanged.
     */
    public BaseDialog withCloseButton(DialogInterface.OnClickListener listener) {
        return this;
    }
}
