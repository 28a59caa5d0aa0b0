package com.garroto.hippo.cart2.view.widget;

import android.content.Context;

import com.garroto.hippo.uikit.dialog.HMAlertDialog;

/** The cart's alert (e.g. an order too heavy to deliver): a title, a message and one button. */
public class CartAlertDialog extends HMAlertDialog {

    public CartAlertDialog(Context context) {
        super(context);
    }
}
