/*
 * Click listener for the partial-success dialog. It holds the activity and the order result and
 * passes them to PayManagerDialogCallback.onDialogConfirm, which resumes payment routing.
 */
package com.garroto.hippo.buy3.pay;

import android.content.DialogInterface;

import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.buycore.model.CreateOrderResult;

/**
 * 部分成功提示框的确认点击：继续进入收银台路由
 */
public final class PayRetryListener implements DialogInterface.OnClickListener {
    private final HMUltronTradeActivity activity;
    private final CreateOrderResult result;

    private PayRetryListener(HMUltronTradeActivity activity, CreateOrderResult result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * Callers get the listener only through this factory, since the constructor is private.
     */
    public static DialogInterface.OnClickListener create(
            HMUltronTradeActivity activity, CreateOrderResult result) {
        return new PayRetryListener(activity, result);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PayManagerDialogCallback.onDialogConfirm(activity, result, dialog, which);
    }
}
