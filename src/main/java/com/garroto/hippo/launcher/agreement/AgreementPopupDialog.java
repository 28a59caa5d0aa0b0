package com.garroto.hippo.launcher.agreement;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;

/**
 * The privacy agreement shown over an activity's window. While it is open the decor view carries it
 * under the tag R.id.agreement_dialog_view, so the activity's back key reaches handleBack.
 */
public class AgreementPopupDialog {

    public interface Callback {
        void onAgree();

        void onDecline();
    }

    private final Activity activity;
    private final Callback callback;
    private View view;

    public AgreementPopupDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        if (view != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        view = LayoutInflater.from(activity).inflate(R.layout.layout_agreement_popup, decor, false);
        view.findViewById(R.id.agreement_agree).setOnClickListener(v -> {
            dismiss();
            callback.onAgree();
        });
        view.findViewById(R.id.agreement_decline).setOnClickListener(v -> {
            dismiss();
            callback.onDecline();
        });
        decor.addView(view);
        decor.setTag(R.id.agreement_dialog_view, this);
    }

    public boolean isShowing() {
        return view != null;
    }

    public void dismiss() {
        if (view == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(view);
        decor.setTag(R.id.agreement_dialog_view, null);
        view = null;
    }

    /**
     * Back while the agreement is open counts as declining it. Always consumes the key.
     */
    public boolean handleBack() {
        if (view != null) {
            dismiss();
            callback.onDecline();
        }
        return true;
    }
}
