package hema.location;

import com.alibaba.android.ultron.trade.event.c;

/**
 * A trade page subscriber that answers in handleTradeEvent; its event code tells its subclasses
 * which of their cases it serves.
 */
public class TradeEventSubscriber extends c {
    protected int eventCode;

    public TradeEventSubscriber() {
    }

    public TradeEventSubscriber(int eventCode) {
        this.eventCode = eventCode;
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        handleTradeEvent(event);
    }

    public void handleTradeEvent(TradeEvent event) {
    }
}
