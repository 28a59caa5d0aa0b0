/*
 * Builds an account-deletion confirmation dialog on top of BaseDialog: getLayoutId supplies the
 * layout, initView looks up every child view and wires the close, cancel and confirm taps, and the
 * chainable public setters then fill in the title, content lines, buttons and an optional
 * agreement row. The setters dereference views found in initView, so they must run after it.
 * Content is appended as one TextView per tip, so repeated calls stack in call order. When an
 * agreement row is set, confirm stays disabled until its checkbox is ticked, and a link span
 * inside the row opens a URL.
 */
package com.garroto.hippo.mine.accountdelete;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.mine.accountdelete.bean.AccountDeleteTipText;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.base.BaseDialog;

import hema.location.DensityUtils;

import java.lang.ref.WeakReference;

public class AccountDeleteDialog extends BaseDialog {

    /**
     * When this static hook holds an IpChange, each method below passes itself and its arguments
     * to ipc$dispatch and returns that result, and its own body does not run.
     */
    public static transient volatile IpChange $ipChange;

    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    private View closeView;

    private View protocolLayout;
    private TextView protocolView;
    private CheckBox protocolCheckBox;

    /**
     * Read on each tap by onConfirmClick and onCancelClick; a null listener makes that tap do
     * nothing, and a later setter call replaces the earlier listener.
     */
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnCancelListener cancelListener;

    private ViewGroup actionLayout;
    private View actionSplitView;
    private LinearLayout normalCancelLayout;

    public AccountDeleteDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
        }
        return R.layout.mine_account_delete_dialog;
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        titleView = view.findViewById(R.id.uik_dialog_title);
        contentLayout = view.findViewById(R.id.ly_dialog_content);
        cancelButton = view.findViewById(R.id.uik_dialog_cancel);
        confirmButton = view.findViewById(R.id.uik_dialog_confirm);
        closeView = view.findViewById(R.id.iv_close);
        protocolLayout = view.findViewById(R.id.ly_protocol);
        protocolView = view.findViewById(R.id.tv_protocol);
        protocolCheckBox = view.findViewById(R.id.cb_protocol);
        // The two buttons get opposite selected states, so styling driven by the selected state
        // can tell them apart.
        cancelButton.setSelected(false);
        confirmButton.setSelected(true);
        actionLayout = view.findViewById(R.id.hm_dialog_action_layout);
        actionSplitView = view.findViewById(R.id.hm_dialog_action_split_view);
        normalCancelLayout = view.findViewById(R.id.hm_uik_dialog_normal_cancel_btn_layout);
        // The cancel row starts hidden and appears only once setCancelButton has run.
        normalCancelLayout.setVisibility(View.GONE);

        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        closeView.setOnClickListener(this::onCloseClick);
    }


    private void onConfirmClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("89069007", new Object[]{this, view});
            return;
        }
        // This handler only notifies the listener, passing the dialog field and 0 as which; it
        // does not dismiss, so closing after confirm is left to the listener.
        if (confirmListener != null) {
            confirmListener.onClick(dialog, 0);
        }
    }

    private void onCancelClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8d050128", new Object[]{this, view});
            return;
        }
        // Cancel does not dismiss here either; the listener receives the dialog and decides what
        // happens next.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    private void onCloseClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91037249", new Object[]{this, view});
            return;
        }
        // The close icon dismisses directly and never calls cancelListener, so code relying on
        // onCancel must not expect it on close.
        dismiss();
    }

    /**
     * 设置确认按钮标题及监听器
     *
     * @param text     标题文字
     * @param listener 事件监听器
     * @return {@link AccountDeleteDialog}
     */
    public AccountDeleteDialog setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("a3db931f", new Object[]{this, text, listener});
        }
        // Only the text goes on the button; the listener is kept in a field because the click
        // handler wired in initView reads it at tap time.
        confirmButton.setText(text);
        this.confirmListener = listener;
        return this;
    }

    public AccountDeleteDialog setCancelButton(CharSequence text, DialogInterface.OnCancelListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("9f466e3", new Object[]{this, text, listener});
        }
        // Both the hidden row and the button are made visible, so a cancel action exists only in
        // dialogs that call this.
        normalCancelLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        this.cancelListener = listener;
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题文字
     * @return {@link AccountDeleteDialog}
     */
    public AccountDeleteDialog setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("3574d410", new Object[]{this, title});
        }
        // The cast selects the CharSequence overload below; without it the call would resolve back
        // to this method and recurse.
        return setTitle((CharSequence) title);
    }

    /**
     * 设置标题
     *
     * @param title 标题文字
     * @return {@link AccountDeleteDialog}
     */
    public AccountDeleteDialog setTitle(CharSequence title) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("1586beea", new Object[]{this, title});
        }
        // Each call replaces the text and forces the title visible, even when it was hidden
        // before.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AccountDeleteDialog setContent(String content) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("29045851", new Object[]{this, content});
        }
        // The cast selects the CharSequence overload, which holds the real logic.
        return setContent((CharSequence) content);
    }

    public AccountDeleteDialog setContent(CharSequence content) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("6d84e6b", new Object[]{this, content});
        }
        // Null content stays null and is passed with fixed style arguments to addContentTip, which
        // adds nothing when the resulting tip text is empty; each call adds another line rather
        // than replacing earlier ones.
        addContentTip(new AccountDeleteTipText(content == null ? null : content.toString(), "#000000", 14, false, 1.5f, 0));
        return this;
    }

    public AccountDeleteDialog addContentTip(AccountDeleteTipText tipText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("11e71a16", new Object[]{this, tipText});
        }
        // A tip is dropped without error when it has no text, a line spacing multiplier of 0 or
        // below, or a text size of 0 or below, so callers get no signal that nothing was added.
        if (TextUtils.isEmpty(tipText.text) || tipText.line_spacing_multiplier <= 0 || tipText.text_size <= 0) {
            return this;
        }
        final int color;
        try {
            // Color.parseColor throws for a null or unrecognised colour string; the whole tip is
            // then skipped instead of being shown in a default colour.
            color = Color.parseColor(tipText.text_color);
        } catch (Throwable throwable) {
            return this;
        }
        TextView tv = new TextView(getDialog().getContext());
        tv.setGravity(tipText.gravity);
        // No extra pixels are added; the line height is scaled by the multiplier, so 1.5 gives
        // lines one and a half times their normal height.
        tv.setLineSpacing(0, tipText.line_spacing_multiplier);
        // Size is given in dp, so unlike sp it does not grow with the user's font scale setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipText.text_size);
        tv.setTextColor(color);
        if (tipText.bold_style) {
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        }
        tv.setText(tipText.text);
        contentLayout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A positive bottom_margin adds a full-width empty spacer of that many dp below the text,
        // e.g. 8 gives an 8dp gap before the next tip; 0 or less adds no spacer.
        if (tipText.bottom_margin > 0) {
            View view = new View(getDialog().getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px((float) tipText.bottom_margin)));
            contentLayout.addView(view);
        }
        return this;
    }

    public AccountDeleteDialog setActionWidth(int width) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("ac8ebe79", new Object[]{this, new Integer(width)});
        }
        // Only the split view's width changes, in pixels; requestLayout is needed because editing
        // the layout params alone does not trigger a new layout pass.
        actionSplitView.getLayoutParams().width = width;
        actionSplitView.requestLayout();
        return this;
    }

    public AccountDeleteDialog setContentGravity(int gravity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("66064c18", new Object[]{this, new Integer(gravity)});
        }
        contentLayout.setGravity(gravity);
        return this;
    }

    public AccountDeleteDialog setProtocol(CharSequence content, String policyText, String policyUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AccountDeleteDialog) ipChange.ipc$dispatch("72e7b9fe", new Object[]{this, content, policyText, policyUrl});
        }
        // These views may be absent from the layout, in which case the agreement row is silently
        // not shown and confirm stays enabled.
        if (protocolLayout == null || protocolView == null || protocolCheckBox == null) {
            return this;
        }
        if (TextUtils.isEmpty(content)) {
            return this;
        }
        SpannableString spannableString = new SpannableString(content);
        int policyIndex = TextUtils.isEmpty(policyText) ? -1 : content.toString().indexOf(policyText);
        // When the policy text is missing or no URL is given, the row still shows but as plain
        // text with no link.
        if (policyIndex >= 0 && !TextUtils.isEmpty(policyUrl)) {
            PolicyLinkSpan span = new PolicyLinkSpan(getDialog().getContext(), policyUrl);
            spannableString.setSpan(span, policyIndex, policyIndex + policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan;
            // the transparent highlight removes the pressed background on the link.
            protocolView.setMovementMethod(LinkMovementMethod.getInstance());
            protocolView.setHighlightColor(Color.TRANSPARENT);
        }
        protocolView.setText(spannableString);
        protocolLayout.setVisibility(View.VISIBLE);
        // Every call resets the checkbox to unchecked and disables confirm, so the user must tick
        // it again before confirming.
        protocolCheckBox.setChecked(false);
        confirmButton.setEnabled(false);
        protocolCheckBox.setOnCheckedChangeListener(this::onProtocolChecked);
        return this;
    }

    private void onProtocolChecked(CompoundButton button, boolean status) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f883e9c3", new Object[]{this, button, new Boolean(status)});
            return;
        }
        // Keeps confirm enabled exactly while the box is checked, including when it is unticked
        // again.
        confirmButton.setEnabled(status);
    }

    /**
     * This dialog routes no superclass calls through the hook, so any method name ends in an
     * InstantReloadException.
     */
    public static Object ipc$super(AccountDeleteDialog instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/mine/accountdelete/a"));
    }

    /**
     * Colours a span of the agreement text and opens its URL through NavBuilder when the span is
     * tapped.
     */
    public static class PolicyLinkSpan extends ClickableSpan {

        public static transient volatile IpChange $ipChange;

        /**
         * The span lives inside the TextView's text, so a weak reference avoids keeping the
         * context alive through it.
         */
        private final WeakReference<Context> contextRef;
        private final String url;

        public PolicyLinkSpan(Context context, String url) {
            this.contextRef = new WeakReference<>(context);
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("c21f6b6b", new Object[]{this, ds});
                return;
            }
            // Draws the link in a fixed ARGB colour with no underline, overriding the default link
            // look.
            ds.setColor(0xFF285696);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, widget});
                return;
            }
            Context ctx = contextRef.get();
            // Once the context has been collected, the tap does nothing instead of navigating.
            if (ctx == null) {
                return;
            }
            NavBuilder.from(ctx).openString(url);
        }

        public static Object ipc$super(PolicyLinkSpan instance, String methodName, Object... args) throws InstantReloadException {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/mine/accountdelete/a$a"));
        }
    }
}
