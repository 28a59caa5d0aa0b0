package com.garroto.hippo.cashier.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quadaren.txd.retail.R;

import hema.location.CancelListener;

/**
 * The cashier's auto-pay agreement reminder: it says what the agreement does; closing it (its
 * button or back) calls the cancel listener, which goes on with the change.
 */
public class CashierDialog {
    private final Context context;
    private CancelListener cancelListener;
    private AlertDialog dialog;

    public CashierDialog(Context context) {
        this.context = context;
    }

    public CashierDialog withCancelListener(CancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.cashier_agreement_remind)
                .setPositiveButton(R.string.pay_nobind_alipay_confirm, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public boolean isDisplayed() {
        return dialog != null && dialog.isShowing();
    }
}
