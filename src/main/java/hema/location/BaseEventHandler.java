/*
 * Base for checkout event handlers: it keeps the presenter and action callback given at
 * construction, and subclasses supply an event name and a handleData body. register subscribes a
 * handler to a TradeEventHandler under that name. The final onHandleEvent is the entry point: it
 * reports the event to the listener through fireEvent and then runs handleData. fireComponentEvent
 * looks up the component's events under the current event's tag and writes map into the one with
 * the matching type. Each method forwards to ipc$dispatch when $ipChange is set.
 */
package hema.location;

import com.alibaba.android.ultron.trade.event.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;
import com.garroto.hippo.buy3.BuyTradePresenter;

import java.util.List;
import java.util.Map;

public abstract class BaseEventHandler extends c {
    public static transient volatile IpChange $ipChange;
    /**
     * Set only when the presenter is a BuyTradePresenter, in which case it is the same object as
     * presenter; otherwise it stays null.
     */
    public BuyTradePresenter buyCallback;
    public ActionCallback eventListener;
    public PurchasePresenter presenter;

    public static void register(TradeEventHandler eventManager, BaseEventHandler baseEventHandler) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // With a null manager or handler, register does nothing. Handlers are keyed by
            // getEventName.
            if (!(eventManager == null || baseEventHandler == null)) {
                eventManager.addSubscriber(baseEventHandler.getEventName(), baseEventHandler);
            }
        } else {
            ipChange.ipc$dispatch("bfa8b388", new Object[]{eventManager, baseEventHandler});
        }
    }

    public void fireComponentEvent(IDMComponent component, Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // component must be non-null. The tag and type come from the inherited mEvent.
            Map<String, List<b>> eventMap = component.getEventMap();
            if (eventMap != null) {
                List<b> list = eventMap.get(this.mEvent.getEventTag());
                if (list != null) {
                    // If no event has the wanted type, findEventByType returns null, and that null
                    // is still passed to writeDataBackToEvent.
                    writeDataBackToEvent(findEventByType(list, this.mEvent.getEventType()), map);
                }
            }
        } else {
            ipChange.ipc$dispatch("be0a1e19", new Object[]{this, component, map});
        }
    }

    /**
     * Returns the first event whose type equals eventType; null for a null or empty list, a null eventType or
     * no match.
     */
    public b findEventByType(List<b> list, String eventType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (list != null && !list.isEmpty()) {
                for (b event : list) {
                    if (event != null && eventType != null && eventType.equals(event.getType())) {
                        return event;
                    }
                }
            }
            return null;
        }
        return (b) ipChange.ipc$dispatch("76067822", new Object[]{this, list, eventType});
    }

    // Instant patch hook
    public static Object ipc$super(BaseEventHandler baseEventHandler, String str, Object... objArr) throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str,
                Integer.valueOf(str.hashCode()), "hm/ckw"));
    }

    public abstract String getEventName();

    public abstract void handleData(TradeEvent eventParams);

    public BaseEventHandler(PurchasePresenter purchasePresenter, ActionCallback actionCallback) {
        this.presenter = purchasePresenter;
        this.eventListener = actionCallback;
        // The presenter is cast once here, so subclasses can use buyCallback without checking it
        // again.
        if (purchasePresenter instanceof BuyTradePresenter) {
            this.buyCallback = (BuyTradePresenter) purchasePresenter;
        }
    }

    @Override
    public final void onHandleEvent(TradeEvent eventParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // fireEvent runs before handleData, so the listener sees the event before the subclass
            // acts on it. A null event skips both.
            if (!(this.eventListener == null || eventParams == null)) {
                this.eventListener.fireEvent(getEventName(), eventParams);
            }
            if (eventParams != null) {
                handleData(eventParams);
            }
            if (!(this.eventListener == null || eventParams == null)) {
                getEventName();
            }
        } else {
            ipChange.ipc$dispatch("f56cb331", new Object[]{this, eventParams});
        }
    }
}
