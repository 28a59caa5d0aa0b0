package hema.location;

import com.alibaba.android.ultron.trade.event.c;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.b;

/**
 * The checkout's "select" event: the option the user picked (the event's fields) is written into
 * its component, and the change is sent to the server, which rebuilds the page.
 */
public class SelectHandler extends c {
    @Override
    protected void onHandleEvent(TradeEvent event) {
        if (mComponent == null) {
            return;
        }
        b idmEvent = getIDMEvent();
        if (idmEvent != null && idmEvent.getFields() != null) {
            writeDataBackToComponent(idmEvent.getFields());
        }
        if (mPresenter instanceof PurchasePresenter) {
            ((PurchasePresenter) mPresenter).respondToLinkage(mComponent);
        }
    }
}
