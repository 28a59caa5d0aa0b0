package hema.location;

import com.alibaba.android.ultron.trade.event.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A trade page's event registry: subscribers by event type. An event dispatched here runs every
 * subscriber registered under its type, in the order they were added; an event whose type has
 * no subscriber is dropped.
 */
public class TradeEventHandler {
    private final ActionTarget presenter;
    private final Map<String, List<c>> subscribers = new HashMap<>();

    public TradeEventHandler(ActionTarget presenter) {
        this.presenter = presenter;
    }

    public void addSubscriber(String eventType, c subscriber) {
        if (eventType == null || subscriber == null) {
            return;
        }
        List<c> list = subscribers.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(eventType, list);
        }
        list.add(subscriber);
    }

    /** Drops what is registered under the type and registers the subscriber alone. */
    public void replaceSubscriber(String eventType, c subscriber) {
        subscribers.remove(eventType);
        addSubscriber(eventType, subscriber);
    }

    /** A new event of this page: its presenter is set. */
    public TradeEvent buildEvent() {
        return new TradeEvent().setPresenter(presenter);
    }

    /** Runs the event's subscribers; false when none is registered for its type. */
    public boolean dispatchEvent(TradeEvent event) {
        List<c> list = event == null ? null : subscribers.get(event.getEventType());
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (event.getPresenter() == null) {
            event.setPresenter(presenter);
        }
        for (c subscriber : new ArrayList<>(list)) {
            subscriber.handleEvent(event);
        }
        return true;
    }
}
