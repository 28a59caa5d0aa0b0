package hema.location;

import android.app.Activity;

/**
 * The presenter of a trade page (cart, checkout, cashier, generic Ultron page): it holds the
 * page's activity and its event registry; a page registers its subscribers in
 * initEventSubscriber.
 */
public abstract class ActionTarget {
    protected Activity mContext;
    protected TradeEventHandler mTradeEventHandler;

    public ActionTarget(Activity activity) {
        this.mContext = activity;
        this.mTradeEventHandler = new TradeEventHandler(this);
    }

    public Activity getContext() {
        return mContext;
    }

    public TradeEventHandler getTradeEventHandler() {
        return mTradeEventHandler;
    }

    public void initEventSubscriber() {
    }
}
