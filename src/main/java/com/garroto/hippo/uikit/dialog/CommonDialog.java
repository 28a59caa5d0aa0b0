package com.garroto.hippo.uikit.dialog;

import android.content.Context;

/**
 * The prompt that pages extend with their own content view (a title, custom content, confirm and
 * cancel buttons): HMDialog under the name its subclasses and listeners use.
 */
public class CommonDialog extends HMDialog {

    public CommonDialog(Context context) {
        super(context);
    }
}
