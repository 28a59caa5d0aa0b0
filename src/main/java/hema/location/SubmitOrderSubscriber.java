/*
 * Reacts to submit events only for components tagged "wdkSubmitOrder", and only while
 * isSubmitEnabled returns true. It forwards the inherited component and event to sendLinkage on a
 * BuyTradePresenter and ignores the list of deselected components.
 */
package hema.location;

import android.text.TextUtils;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.cart2.subscriber.SubmitCheckSubscriber;

import java.util.List;

public class SubmitOrderSubscriber extends SubmitCheckSubscriber {
    public SubmitOrderSubscriber(int eventCode) {
        super(eventCode);
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        super.onHandleEvent(event);
    }

    @Override
    public void handleSubmit(TradeEvent event, List<IDMComponent> disSelectOrderComponents) {
        if (mPresenter instanceof BuyTradePresenter) {
            ((BuyTradePresenter) mPresenter).sendLinkage(mComponent, mEvent);
        }
    }

    @Override
    public boolean isTargetTag(String tag) {
        return isSubmitEnabled() && TextUtils.equals("wdkSubmitOrder", tag);
    }

    @Override
    public boolean needCheck() {
        return false;
    }
}
