/*
 * Handles the submitSuccess event from an order-creation response. The MtopResponse body is parsed
 * as UTF-8 JSON, and its "data" object becomes a CreateOrderResult. The page is then told the
 * order was created, and an OrderEvent is posted on the default EventBus. If the payment code
 * reports no bound Alipay account, a dialog replaces the rest of the flow. Otherwise the
 * additional-order state is quit, the trade is marked updated and the page is told the order was
 * submitted.
 */
package hema.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.buycore.model.CreateOrderResult;
import com.garroto.hippo.order.OrderEvent;
import com.garroto.hippo.uikit.dialog.HMDialog;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.MtopResponse;

public class SubmitSuccessAction extends BaseEventHandler {
    public static transient volatile IpChange $ipChange;

    public SubmitSuccessAction(PurchasePresenter presenter, ActionCallback eventCallback) {
        super(presenter, eventCallback);
    }

    @Override
    public void handleData(TradeEvent eventParams) {
        // Becomes true only when the Alipay-binding dialog was shown, which stops the submit steps
        // that follow.
        boolean isReleased = false;
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("6334489f", new Object[] {this, eventParams});
            return;
        }
        Object object = eventParams.getEvent();
        if (object == null){
            return;
        }
        Object event = eventParams.getEvent();
        // Events of any other type are ignored, and no callback runs.
        if (event instanceof MtopResponse) {
            byte[] buf = ((MtopResponse) event).getBytedata();
            if (buf == null) {
                return;
            }
            // The body is decoded as UTF-8, and the top-level "data" key holds the order result; a
            // null body, null JSON or missing result stops the handler before any notification.
            JSONObject data = JSONObject.parseObject(new String(buf, StandardCharsets.UTF_8));
            if (data == null) {
                return;
            }
            CreateOrderResult orderResult = data.getObject("data", CreateOrderResult.class);
            if (orderResult == null) {
                return;
            }
            if (eventListener != null) {
                // Runs before the EventBus post and before the dialog check, so the page learns of
                // the order even when the binding dialog later halts the flow.
                eventListener.onOrderCreated(orderResult);
            }
            notifyOrderCreated(orderResult);
            try {
                // An exception while building or showing the dialog is swallowed and counts as not
                // shown, so the normal submit steps still run.
                isReleased = showAlipayBindDialog(orderResult);
            } catch (Exception ignore) {
            }
            if (isReleased) {
                return;
            }
            // These three steps run in this order only when no dialog took over; when the dialog
            // is shown, onOrderSubmitted is not called by this handler.
            CheckoutHelper.quitAdditionalOrder(eventListener);
            CheckoutHelper.notifyTradeUpdated(presenter);
            if (eventListener != null) {
                eventListener.onOrderSubmitted(orderResult);
            }
        }
    }

    private boolean showAlipayBindDialog(CreateOrderResult orderResult) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (Boolean) ipChange.ipc$dispatch("31ac2c1", new Object[] {this, orderResult});
        }
        // Only this exact payResponseCode triggers the prompt; any other code, including null,
        // returns false.
        if (TextUtils.equals(orderResult.payResponseCode, "B_PP_ALIPAY_ID_NOT_FOUND")) {
            Activity topActivity;
            // Prefers the page's activity and falls back to the top of the activity stack; if
            // neither exists, no dialog is shown and returning false lets the submit flow
            // continue.
            if (eventListener != null && eventListener.getActivity() != null) {
                topActivity = eventListener.getActivity();
            } else {
                topActivity = ActivityStack.getTopActivity();
            }
            if (topActivity == null) {
                return false;
            }
            final Activity hostActivity = topActivity;
            new HMDialog(topActivity).setPositiveButton(
                    topActivity.getResources().getString(R.string.buy_pay_nobind_alipay_confirm),
                    new DialogInterface.OnClickListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IpChange ipChange = $ipChange;
                            boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
                            if (isOverride) {
                                ipChange.ipc$dispatch("7e49304d", new Object[] {this, dialog, which});
                                return;
                            }
                            dialog.dismiss();
                            // The page is finished only when the host is the trade activity; on
                            // any other host the button just dismisses the dialog.
                            if (hostActivity instanceof HMUltronTradeActivity) {
                                hostActivity.finish();
                            }
                        }
                    })
                    .setTitle(topActivity.getResources().getString(R.string.buy_pay_nobind_alipay_title))
                    .setCancelable(false)
                    .setMessage(topActivity.getResources().getString(R.string.buy_pay_need_bind))
                    .show();
            return true;
        }
        return false;
    }

    private void notifyOrderCreated(CreateOrderResult orderResult) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("28aecbbe", new Object[] {this, orderResult});
            return;
        }
        // No event is posted when there is no order id.
        if (orderResult == null || TextUtils.isEmpty(orderResult.bizOrderId)) {
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            // bizParam is added only when the page supplies a non-empty value; otherwise the event
            // carries an empty extra object.
            if (eventListener != null && !TextUtils.isEmpty(eventListener.getBizParam())) {
                extra.put("bizParam", eventListener.getBizParam());
            }
            EventBus.getDefault()
                    .post(new OrderEvent(orderResult.bizOrderId, 0, extra));
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] {this});
        }
        return "submitSuccess";
    }
}
