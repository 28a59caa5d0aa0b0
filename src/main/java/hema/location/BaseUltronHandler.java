/*
 * Base for detail-page event handlers: a subclass names its event in getEventName and does the
 * work in handle. dispatchEvent subscribes a handler to a TradeEventHandler under that name, and
 * the final onHandleEvent drops null events before calling handle. When $ipChange holds an
 * IpChange, each method forwards its arguments to it and skips its own body.
 */
package hema.location;

import com.alibaba.android.ultron.trade.event.c;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;

public abstract class BaseUltronHandler extends c {

    public static transient volatile IpChange $ipChange;

    public DetailModel detailContext;

    public UltronContext detailData;

    public abstract String getEventName();

    public abstract void handle(TradeEvent tradeEvent);

    public BaseUltronHandler(DetailModel detailModel, UltronContext ultronContext) {
        this.detailContext = detailModel;
        this.detailData = ultronContext;
    }

    /**
     * Registration is skipped silently if either argument is null; the subscription key is read
     * from getEventName once, at this call.
     */
    public static void dispatchEvent(TradeEventHandler tradeEventHandler, BaseUltronHandler baseUltronHandler) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c042cd55", new Object[]{tradeEventHandler, baseUltronHandler});
        } else if (tradeEventHandler != null && baseUltronHandler != null) {
            tradeEventHandler.addSubscriber(baseUltronHandler.getEventName(), baseUltronHandler);
        }
    }

    @Override
    public final void onHandleEvent(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f56cb331", new Object[]{this, tradeEvent});
        } else if (tradeEvent != null) {
            handle(tradeEvent);
        }
    }
}
