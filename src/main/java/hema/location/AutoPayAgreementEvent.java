/*
 * Handles a tap on the agreement-pay component by reading the component's
 * needAgreementPaymentRemind flag. When the flag is set and the page state is not already showing,
 * it shows a cancelable page state and defers the refresh to that state's cancel callback.
 * Otherwise it refreshes at once. The refresh reloads data, reads the selection of the
 * agreement-pay component and sends it as autoPay_sel in a click track.
 */
package hema.location;

import com.alibaba.android.ultron.trade.event.c;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.cashier.ui.CashierActivity;
import com.garroto.hippo.cashier.ui.CashierTradeView;

import java.util.HashMap;

public class AutoPayAgreementEvent extends c {

    @Override
    public void onHandleEvent(final TradeEvent event) {
        CashierTradeView mPresenter = (CashierTradeView) this.mPresenter;
        boolean needAgreementRemind = false;
        // A missing or unreadable field leaves the flag false, so the event falls through to an
        // immediate refresh.
        try {
            needAgreementRemind = mComponent.getFields().getBoolean("needAgreementPaymentRemind");
        } catch (Exception e) {}

        if (needAgreementRemind && !mPresenter.getPageState().isShowing()) {
            CancelListener cancelListener = new CancelListener() {
                @Override
                public void onCancel() {
                    // The refresh runs only when the user cancels the reminder; showing the
                    // reminder alone changes nothing.
                    callRefresh(AutoPayAgreementEvent.this);
                }
            };
            mPresenter.getPageState().showCancelable(cancelListener);
        } else {
            refreshAutoPay();
        }
    }

    public static void callRefresh(AutoPayAgreementEvent event){
        event.refreshAutoPay();
    }

    private void refreshAutoPay() {
        ((CashierActivity) mPresenter.getDataManager()).refreshData();
        HashMap<String, String> params = new HashMap<String, String>();
        boolean autoPay = false;
        for (IDMComponent item:mPresenter.getDataManager().getDataContext().a()) {
            // If several components match, the last in iteration order wins; with no match
            // autoPay_sel is reported as "false".
            if (item.getType().contains("aggrementpay")) {
                // Boolean.TRUE.equals turns a missing or null selected field into false rather
                // than failing.
                autoPay = Boolean.TRUE.equals(item.getFields().getBoolean("selected"));
            }
        }
        params.put("autoPay_sel", String.valueOf(autoPay));
        LinkageUtils.trackClick(mPresenter, mComponent, params);
    }
}
