/*
 * Base for event subscribers that hold an ActionTarget and an OrderDetailPresenter in public
 * fields readable by subclasses. A subclass supplies an event key and a handleEvent body.
 * dispatchEvent registers an instance with a TradeEventHandler under that key, and the final
 * onHandleEvent entry point passes each non-null event on to handleEvent. When $ipChange is set,
 * the static and instance methods forward their arguments to it instead of running their own
 * bodies.
 */
package hema.location;

import com.alibaba.android.ultron.trade.event.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.order.detailUltron.OrderDetailPresenter;

public abstract class BaseOrderEventHandler extends c {
    public static transient volatile IpChange $ipChange;
    public ActionTarget session;
    public OrderDetailPresenter detail;

    public abstract void handleEvent(TradeEvent tradeEvent);

    public abstract String getEventKey();

    public BaseOrderEventHandler(ActionTarget actionTarget, OrderDetailPresenter detail) {
        this.session = actionTarget;
        this.detail = detail;
    }

    /**
     * Does nothing when either argument is null. Otherwise it subscribes the handler under
     * whatever key its getEventKey returns at the moment of registration.
     */
    public static void dispatchEvent(TradeEventHandler tradeEventHandler, BaseOrderEventHandler baseOrderEventHandler) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (tradeEventHandler != null && baseOrderEventHandler != null) {
                tradeEventHandler.addSubscriber(baseOrderEventHandler.getEventKey(), baseOrderEventHandler);
            }
        } else {
            ipChange.ipc$dispatch("c2153213", new Object[]{tradeEventHandler, baseOrderEventHandler});
        }
    }

    @Override
    public final void onHandleEvent(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.detail != null && tradeEvent != null) {
                getEventKey();
            }
            if (tradeEvent != null) {
                handleEvent(tradeEvent);
            }
            if (this.detail != null && tradeEvent != null) {
                getEventKey();
            }
        } else {
            ipChange.ipc$dispatch("f56cb331", new Object[]{this, tradeEvent});
        }
    }

    /**
     * Always throws InstantReloadException with the requested signature and its hash, because this
     * class routes no super-call signatures.
     */
    public static Object ipc$super(BaseOrderEventHandler handler, String signature, Object... args) throws InstantReloadException {
        signature.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature,
                Integer.valueOf(signature.hashCode()), "hm/dxx"));
    }
}
