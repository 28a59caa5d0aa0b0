/*
 * Responds to the "buy_hm_common_switch" event by reading the submit-order extension and, when it
 * is marked disabled and carries a disableDetail, telling the user why. A disableType of "dialog"
 * shows an alert with the given title and content and an OK button whose shared listener only
 * dismisses it. "openUrl" dispatches the given URL through the event listener. Any other type, or
 * no disable flag, does nothing beyond the tracking call.
 */
package hema.location;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.buycore.util.DialogUtil;

public class CommonSwitchComponent extends BaseEventHandler {

    public CommonSwitchComponent(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "buy_hm_common_switch";
    }

    @Override
    public void handleData(TradeEvent event) {
        TradeViewHelper.trackOldCode("buy_hm_common_switch", null);
        JSONObject extension = ComponentUtils2.getSubmitOrderExtension(buyCallback);
        Boolean isDisable = extension.getBoolean("isDisable");
        // isDisable is a Boolean, so a missing key gives null and counts as not disabled.
        if (isDisable != null && isDisable && extension.containsKey("disableDetail")) {
            JSONObject detailObject = extension.getJSONObject("disableDetail");
            if ("dialog".equals(detailObject.getString("disableType"))) {
                // The alert needs an Activity, so it is shown only when the event listener is one.
                if (eventListener instanceof Activity) {
                    Activity activity = (Activity) eventListener;
                    DialogUtil.showAlert(activity, detailObject.getString("disableTipsTitle"), detailObject.getString("disableTipsContent"), activity.getString(R.string.widget_buy_dialog_ok_btn), DismissDialogListener.getInstance());
                }
            } else if ("openUrl".equals(detailObject.getString("disableType"))) {
                eventListener.dispatchEvent(detailObject.getString("disableTipsUrl"), 0, null);
            }
        }
    }

    private static final class DismissDialogListener implements DialogInterface.OnClickListener {
        private static final DismissDialogListener INSTANCE = new DismissDialogListener();

        private DismissDialogListener() {
        }

        static DialogInterface.OnClickListener getInstance() {
            return INSTANCE;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }
}
