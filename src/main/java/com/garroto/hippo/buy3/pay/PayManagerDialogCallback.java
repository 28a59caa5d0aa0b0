/*
 * Connects TradeCheckUtil's check result to payment routing. When only part of the order was
 * submitted, a dialog is shown first, and routing waits for its button: PayRetryListener calls
 * onDialogConfirm, which calls routeByCashierType. Otherwise routing starts at once.
 */
package com.garroto.hippo.buy3.pay;

import android.content.DialogInterface;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.buycore.model.CreateOrderResult;
import com.garroto.hippo.buycore.util.DialogUtil;
import com.garroto.hippo.buycore.util.TradeCheckUtil;

/**
 * 校验回调：部分商品提交成功时先弹窗提示，否则直接进入收银台路由
 */
public final class PayManagerDialogCallback implements TradeCheckUtil.CheckCallback {
    private final CreateOrderResult orderResult;
    private final HMUltronTradeActivity tradeActivity;


    public PayManagerDialogCallback(CreateOrderResult result, HMUltronTradeActivity activity) {
        this.orderResult = result;
        this.tradeActivity = activity;
    }

    @Override
    public void onChecked(boolean success) {
        // Only orderResult.partSuccess chooses the branch.
        if (this.orderResult.partSuccess) {
            String title = this.tradeActivity.getString(R.string.buy_pay_some_goods_commit);
            String message = this.tradeActivity.getString(R.string.buy_pay_some_goods_commit_tips);
            String text = this.tradeActivity.getString(R.string.buy_pay_get_it);
            HMUltronTradeActivity activity = this.tradeActivity;
            // The listener holds the same activity and result, so routing goes on with them after
            // the click.
            DialogUtil.showDialog(activity, title, message, text, PayRetryListener.create(activity, this.orderResult));
            return;
        } else {
            PayManager.routeByCashierType(this.tradeActivity, this.orderResult);
        }
    }

    /**
     * Static, so PayRetryListener can resume routing without holding this callback.
     */
    public static void onDialogConfirm(HMUltronTradeActivity activity,
                                 CreateOrderResult result, DialogInterface dialog, int which) {
        PayManager.routeByCashierType(activity, result);
    }
}
