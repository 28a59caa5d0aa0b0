/*
 * Keeps the phone number typed at checkout in the component's userPhone field. On the first event
 * it also attaches a validator that rejects numbers PhoneUtils.isValid does not accept.
 */
package hema.location;

import android.text.SpannableStringBuilder;

import com.quadaren.txd.retail.R;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.a_2;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.buycore.util.PhoneUtils;

import java.util.ArrayList;

public class PhoneEditChangeAction extends BaseEventHandler {
    /**
     * Set after the first event, so only that event's component receives the validator for the
     * life of this handler.
     */
    private boolean validatorInstalled;

    public PhoneEditChangeAction(PurchasePresenter presenter, ActionCallback callback) {
        super(presenter, callback);
    }

    @Override
    public void handleData(TradeEvent event) {
        TradeViewHelper.trackOldCode("buy_hm_phoneEditChange", null);

        if (!validatorInstalled) {
            // The validator reads userPhone when validation runs, so it checks the latest text
            // stored below. For an invalid number the result receives false, the localized phone
            // prompt and the component; otherwise it is returned as created.
            event.getComponent().setCustomValidate(new IDMComponent.a_2() {
                @Override
                public a_2 a(IDMComponent component) {
                    a_2 result = new a_2();
                    String phone = ComponentUtils2.getFieldString(component, "userPhone");
                    if (!PhoneUtils.isValid(phone)) {
                        result.a(false);
                        result.a(eventListener.getActivity().getString(R.string.buy_reservation_input_right_phone));
                        result.a(component);
                    }
                    return result;
                }
            });
            validatorInstalled = true;
        }

        ArrayList array = (ArrayList) event.getParam("viewParams");
        // Index 1 of viewParams holds the edited text; with fewer than two entries the field keeps
        // its old value.
        if (array == null || array.size() < 2) {
            return;
        }
        try {
            // A value of another type throws a ClassCastException, which is swallowed and leaves
            // the field unchanged.
            SpannableStringBuilder builder = (SpannableStringBuilder) array.get(1);
            ComponentUtils2.putFieldString(event.getComponent(), "userPhone", builder.toString());
        } catch (Exception ignored) {

        }
    }

    @Override
    public String getEventName() {
        return "buy_hm_phoneEditChange";
    }
}
