/*
 * Shows at most one StatusDialog holding the progress-bar layout, and tears it down on dismiss.
 * show builds and displays the dialog only while the field is null, so repeated calls have no
 * effect until dismiss clears it. Cancelling the dialog dismisses it and, when the context is an
 * Activity, finishes that Activity.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.cashier.ui.CashierTradeView;

public class LoadingController {
    public static transient volatile IpChange $ipChange;

    /**
     * Null means no dialog is up; only dismiss sets it back to null.
     */
    private StatusDialog dialog;
    
    public void show(final CashierTradeView host, final Context context, int status) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6466f79c", new Object[]{this, host, context, new Integer(status)});
            return;
        }
        if (this.dialog == null) {
            this.dialog = new StatusDialog(context, R.style.Dialog_Status_Container);
            View view = View.inflate(context, R.layout.progressbar_layout, null);
            this.dialog.setContentView(view);
            this.dialog.setUp();
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onCancel(DialogInterface dialog) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("f4ed3926", new Object[]{this, dialog});
                        return;
                    }
                    dialog.dismiss();
                    // Only an Activity context can be finished; any other context just loses the
                    // dialog.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            this.dialog.show();
        }
    }
    
    public void dismiss(CashierTradeView host, Context context, int status) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e2c7fb7b", new Object[]{this, host, context, new Integer(status)});
            return;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Detaching the listener drops its reference to the captured context before the dialog
            // itself is released.
            this.dialog.setOnCancelListener(null);
            this.dialog = null;
        }
    }
    
}
