package com.garroto.hippo.order.view;

import android.content.Context;
import android.view.View;

import com.garroto.hippo.uikit.dialog.CommonDialog;

/**
 * Asks to confirm an order's new address and delivery time before they are sent: it shows the
 * address, the contact and the time; confirming runs the given action.
 */
public class ModifyAddressRequest extends CommonDialog {

    public ModifyAddressRequest(Context context, String address, String linkMan, String linkPhone, String time,
                                final View.OnClickListener onConfirm) {
        super(context);
        setTitle("确认修改地址和时间");
        setMessage(address + "\n" + linkMan + " " + linkPhone + "\n" + time);
        setNegativeButton("取消", null);
        setConfirmButton("确认修改", (dialog, which) -> onConfirm.onClick(getPositiveButton()));
    }
}
