/*
 * Shared, stateless dialog-button listener that dismisses the dialog it was clicked in by handing
 * the click to TimeInstructionHandler.dismissDialog. The private constructor and the single static
 * instance let callers reuse one object, as TimeInstructionHandler does for its positive button.
 */
package hema.location;

import android.content.DialogInterface;

import com.android.alibaba.ip.runtime.IpChange;

public final class DismissClickListener2 implements DialogInterface.OnClickListener {
    public static transient volatile IpChange $ipChange;
    private static final DismissClickListener2 instance = new DismissClickListener2();

    private DismissClickListener2() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? instance : (DialogInterface.OnClickListener) ipChange.ipc$dispatch("89e9ba5", new Object[0]);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TimeInstructionHandler.dismissDialog(dialogInterface, which);
        } else {
            ipChange.ipc$dispatch("7e49304d", new Object[]{this, dialogInterface, Integer.valueOf(which)});
        }
    }
}
