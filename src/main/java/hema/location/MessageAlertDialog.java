/*
 * A BaseDialog showing a title, content text, a confirm button, an optional cancel button and an
 * optional close icon, configured through chainable setters that each return this. initView looks
 * up the views and wires their clicks to private handlers, which call whichever listener the
 * matching setter stored. The setters dereference those view fields, so they only work after
 * initView has run; before that they throw on a null view. Each with* override from BaseDialog
 * forwards to the matching set* method, so code typed against BaseDialog configures this same
 * layout.
 */
package hema.location;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.dialog.base.BaseDialog;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

/**
 * 消息设置提示弹窗
 */
public class MessageAlertDialog extends BaseDialog {

    /**
     * When non-null, every method forwards its arguments to ipc$dispatch and returns that result
     * instead of running its body.
     */
    public static transient volatile IpChange $ipChange;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    /**
     * Holds the cancel button; initView hides it and only setCancelButton shows it again.
     */
    private LinearLayout cancelLayout;
    private TextView confirmView;
    /**
     * Stored by setConfirmButton and read on each confirm click; null makes a click do nothing.
     */
    private DialogInterface.OnClickListener confirmListener;
    /**
     * Stored by setCancelButton and invoked directly from the cancel button's click, not from a
     * dialog cancel event.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private HMIconFontTextView closeView;
    /**
     * Stored by setCloseButton; when null, a close click only dismisses.
     */
    private DialogInterface.OnClickListener closeListener;

    public MessageAlertDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((Number) change.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
        }
        return R.layout.message_interactive_setting_alert_dialog_normal;
    }

    @Override
    public void initView(View view) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        // Each id must exist in the given view; a missing one leaves its field null, and the
        // visibility and click calls just below would then throw.
        titleView = view.findViewById(R.id.uik_dialog_title);
        contentView = view.findViewById(R.id.uik_dialog_content);
        cancelView = view.findViewById(R.id.uik_dialog_cancel);
        confirmView = view.findViewById(R.id.uik_dialog_confirm);
        closeView = view.findViewById(R.id.uikit_menu_close);
        cancelLayout = view.findViewById(R.id.hm_uik_dialog_normal_cancel_btn_layout);
        // The cancel row starts hidden, so a dialog with no cancel button shows only confirm.
        cancelLayout.setVisibility(View.GONE);
        // The lambdas read the listener fields at click time, so listeners set after initView
        // still take effect.
        confirmView.setOnClickListener(v -> onConfirmClick(v));
        cancelView.setOnClickListener(v -> onCancelClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));
    }

    private void onConfirmClick(View v) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("89069007", new Object[]{this, v});
            return;
        }
        // Passes 0 as the button index; this handler does not dismiss the dialog itself.
        if (confirmListener != null) {
            confirmListener.onClick(dialog, 0);
        }
    }

    private void onCancelClick(View v) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("8d050128", new Object[]{this, v});
            return;
        }
        // Calls the listener with the inherited dialog field and, unlike the close handler, does
        // not dismiss.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    private void onCloseClick(View v) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("91037249", new Object[]{this, v});
            return;
        }
        // The listener runs before dismiss, and dismiss happens even when no listener was given.
        if (closeListener != null) {
            closeListener.onClick(dialog, 0);
        }
        dismiss();
    }

    public MessageAlertDialog setConfirmButton(int textResId, DialogInterface.OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("9acc36ea", new Object[]{this, Integer.valueOf(textResId), onClickListener}));
        }
        // Resolves the resource through the inherited context and delegates to the CharSequence
        // overload, so both overloads store the listener the same way.
        return setConfirmButton(context.getString(textResId), onClickListener);
    }

    public MessageAlertDialog setConfirmButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("aebf355b", new Object[]{this, text, onClickListener}));
        }
        // Replaces any earlier listener; passing null makes confirm clicks do nothing.
        confirmView.setText(text);
        confirmListener = onClickListener;
        return this;
    }

    public MessageAlertDialog setCancelButton(int textResId, DialogInterface.OnCancelListener onCancelListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("624bf968", new Object[]{this, Integer.valueOf(textResId), onCancelListener}));
        }
        return setCancelButton(context.getString(textResId), onCancelListener);
    }

    public MessageAlertDialog setCancelButton(CharSequence text, DialogInterface.OnCancelListener onCancelListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("ccb8c917", new Object[]{this, text, onCancelListener}));
        }
        // Both the row and the button are made visible, since initView hid the row.
        cancelLayout.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setText(text);
        cancelListener = onCancelListener;
        return this;
    }

    public MessageAlertDialog setCloseButton(DialogInterface.OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("913a44b7", new Object[]{this, onClickListener}));
        }
        // Also pads the title by 52 dp on the left and right, with top and bottom padding set to
        // 0; nothing in this class removes that padding again.
        closeView.setVisibility(View.VISIBLE);
        titleView.setPadding(DisplayUtils.dpToPx(context, 52.0F), 0, DisplayUtils.dpToPx(context, 52.0F), 0);
        closeListener = onClickListener;
        return this;
    }

    public MessageAlertDialog showCloseButton() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("be135571", new Object[]{this}));
        }
        // Shows the close icon with no listener, so a click only dismisses.
        return setCloseButton(null);
    }

    public MessageAlertDialog setTitle(String title) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("14690e4a", new Object[]{this, title}));
        }
        // The cast selects the CharSequence overload; without it the call would resolve to this
        // same method and recurse until the stack overflows.
        return setTitle((CharSequence) title);
    }

    public MessageAlertDialog setTitle(CharSequence title) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("eb727830", new Object[]{this, title}));
        }
        // Null or empty hides the title view; its previous text is hidden, not cleared.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MessageAlertDialog setContent(String content) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("1515b9e9", new Object[]{this, content}));
        }
        // The cast is needed for the same reason as in setTitle(String).
        return setContent((CharSequence) content);
    }

    public MessageAlertDialog setContent(CharSequence content) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("5fb1b08f", new Object[]{this, content}));
        }
        // Null or empty content hides the text view, mirroring setTitle.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MessageAlertDialog setContentGravity(int gravity) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("7e5b4ec1", new Object[]{this, Integer.valueOf(gravity)}));
        }
        // Takes android.view.Gravity flags and applies them to the content TextView only.
        contentView.setGravity(gravity);
        return this;
    }

    public MessageAlertDialog setContentMovementMethod(MovementMethod movementMethod) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("fa63e201", new Object[]{this, movementMethod}));
        }
        // Applies only to the content TextView; a LinkMovementMethod, for example, is what lets
        // clickable spans in the content respond to taps.
        contentView.setMovementMethod(movementMethod);
        return this;
    }

    public MessageAlertDialog setCancelable(boolean cancelable) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageAlertDialog) change.ipc$dispatch("b73bd1d0", new Object[]{this, Boolean.valueOf(cancelable)}));
        }
        // Delegates to the inherited applyCancelable and returns this for chaining.
        applyCancelable(cancelable);
        return this;
    }

    /**
     * These three getters return the fields initView filled, so each returns null until initView
     * has run.
     */
    @Override
    public TextView getContentView() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((TextView) change.ipc$dispatch("73cfeee0", new Object[]{this}));
        }
        return contentView;
    }

    @Override
    public TextView getCancelView() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((TextView) change.ipc$dispatch("9d1fd361", new Object[]{this}));
        }
        return cancelView;
    }

    @Override
    public TextView getConfirmView() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((TextView) change.ipc$dispatch("c66fb7e2", new Object[]{this}));
        }
        return confirmView;
    }

    /**
     * Each with* override below returns this dialog typed as BaseDialog; inside them the parameter
     * names hide the same-named listener fields, so a bare cancelListener or confirmListener means
     * the argument.
     */
    @Override
    public BaseDialog withCloseButton() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("f9b81a73", new Object[]{this}));
        }
        // Adds a close icon with no listener.
        return showCloseButton();
    }

    @Override
    public BaseDialog withContentGravity(int contentGravity) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("9a8e2fe", new Object[]{this, Integer.valueOf(contentGravity)}));
        }
        return setContentGravity(contentGravity);
    }

    @Override
    public BaseDialog withCancelButton(int buttonText, DialogInterface.OnCancelListener cancelListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("f7ccb237", new Object[]{this, Integer.valueOf(buttonText), cancelListener}));
        }
        return setCancelButton(buttonText, cancelListener);
    }

    @Override
    public BaseDialog withConfirmButton(int buttonText, DialogInterface.OnClickListener confirmListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("394afd57", new Object[]{this, Integer.valueOf(buttonText), confirmListener}));
        }
        return setConfirmButton(buttonText, confirmListener);
    }

    @Override
    public BaseDialog withCancelButton(CharSequence buttonText, DialogInterface.OnCancelListener cancelListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("8942c40a", new Object[]{this, buttonText, cancelListener}));
        }
        return setCancelButton(buttonText, cancelListener);
    }

    @Override
    public BaseDialog withCloseButton(DialogInterface.OnClickListener listener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("9c330948", new Object[]{this, listener}));
        }
        return setCloseButton(listener);
    }

    @Override
    public BaseDialog withConfirmButton(CharSequence buttonText, DialogInterface.OnClickListener confirmListener) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("14b1e524", new Object[]{this, buttonText, confirmListener}));
        }
        return setConfirmButton(buttonText, confirmListener);
    }

    @Override
    public BaseDialog withContentMovementMethod(MovementMethod movementMethod) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("60ae81a0", new Object[]{this, movementMethod}));
        }
        return setContentMovementMethod(movementMethod);
    }

    @Override
    public BaseDialog withCancelable(boolean cancelable) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("57cdee8f", new Object[]{this, Boolean.valueOf(cancelable)}));
        }
        return setCancelable(cancelable);
    }

    @Override
    public BaseDialog withContent(CharSequence content) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("9b0363d2", new Object[]{this, content}));
        }
        return setContent(content);
    }

    @Override
    public BaseDialog withContent(String content) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("dbe2d6f8", new Object[]{this, content}));
        }
        return setContent(content);
    }

    @Override
    public BaseDialog withTitle(CharSequence title) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("8e92e813", new Object[]{this, title}));
        }
        return setTitle(title);
    }

    @Override
    public BaseDialog withTitle(String title) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((BaseDialog) change.ipc$dispatch("176dff9", new Object[]{this, title}));
        }
        return setTitle(title);
    }

    /**
     * Always throws InstantReloadException naming the requested string and its hash code; no name
     * is handled here.
     */
    public static Object ipc$super(MessageAlertDialog messagealertdialog, String s, Object... objects)
            throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s, Integer.valueOf(s.hashCode()), "hm/dud"));
    }
}
