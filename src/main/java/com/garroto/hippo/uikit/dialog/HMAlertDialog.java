package com.garroto.hippo.uikit.dialog;

import android.content.Context;

/**
 * An alert: a title, a message and a row of buttons, each of which closes it unless told not to.
 */
public class HMAlertDialog extends CommonDialog {

    public HMAlertDialog(Context context) {
        super(context);
    }
}
