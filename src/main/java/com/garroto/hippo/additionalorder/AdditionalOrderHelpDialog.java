package com.garroto.hippo.additionalorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quadaren.txd.retail.R;

/**
 * Asked when the current address is not the add-on order's: switch to the order's address
 * (positive) or give the add-on order up (negative). The message is the order's address.
 */
public class AdditionalOrderHelpDialog {
    private final AlertDialog.Builder builder;

    public AdditionalOrderHelpDialog(Context context) {
        builder = new AlertDialog.Builder(context).setTitle(R.string.addition_order_address_title).setCancelable(false);
    }

    public AdditionalOrderHelpDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(R.string.addition_order_address_switch, listener);
        return this;
    }

    public AdditionalOrderHelpDialog setNegativeButton(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(R.string.addition_order_address_cancel, listener);
        return this;
    }

    public AdditionalOrderHelpDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public void show() {
        builder.show();
    }
}
