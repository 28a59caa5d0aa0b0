package hema.location;

import android.app.Dialog;
import android.content.Context;

/** The cashier's loading dialog: cancelable with back, not by a touch outside. */
public class StatusDialog extends Dialog {

    public StatusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setUp() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
