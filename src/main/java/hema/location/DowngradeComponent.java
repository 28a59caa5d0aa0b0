/*
 * Handles the "downgrade" event. When the event carries an MtopResponse, the error is reported,
 * and on an HMUltronTradeActivity a non-cancelable dialog is shown whose only button dismisses it
 * and finishes the activity. An event without an MtopResponse is only tracked.
 */
package hema.location;

import android.app.Activity;
import android.content.DialogInterface;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.uikit.dialog.HMDialog;

import mtopsdk.mtop.domain.MtopResponse;

public class DowngradeComponent extends BaseEventHandler {

    public DowngradeComponent(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "downgrade";
    }

    @Override
    public void handleData(TradeEvent event) {
        TradeViewHelper.trackOldCode("degrade_s", null);
        Object value = event.getExtraData("mtopResponse");
        // The response arrives as untyped extra data; anything else, including null, ends the
        // handler before the report.
        if (!(value instanceof MtopResponse)) {
            return;
        }
        NavMonitor.reportError("HEMA_ultron_buy","degrade","-72", "下单新奥创触发降级(ultron)", null,
                (MtopResponse) value);

        if (eventListener instanceof HMUltronTradeActivity) {
            showDowngradeDialog((Activity) eventListener);
        }
    }

    private void showDowngradeDialog(final Activity activity) {
        HMDialog builder = new HMDialog(activity).setTitle("温馨提示").setMessage("下单有点点异常，亲可以再试试哦").setPositiveButton("确定", FinishActivityListener.forActivity(activity));
        // With cancel disabled, the back key and outside taps cannot close the dialog, so the user
        // must press the button, which finishes the activity.
        builder.getDialog().setCancelable(false);
        builder.show();
    }

    public static void onDowngradeConfirm(final Activity activity, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.finish();
    }

    /**
     * Keeps the activity so the button click can finish it; one instance is made per dialog.
     */
    private final static class FinishActivityListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        private FinishActivityListener(final Activity activity) {
            this.activity = activity;
        }

        static DialogInterface.OnClickListener forActivity(final Activity activity) {
            return new FinishActivityListener(activity);
        }

        public void onClick(final DialogInterface dialog, final int which) {
            DowngradeComponent.onDowngradeConfirm(activity, dialog, which);
        }
    }
}
