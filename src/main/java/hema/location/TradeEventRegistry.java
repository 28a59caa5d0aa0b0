package hema.location;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The subscriber classes every trade page registers by event type, besides its own: a page makes
 * one instance of each when it sets up its subscribers.
 */
public final class TradeEventRegistry {
    private static final Map<String, Class<? extends TradeEventSubscriber>> SUBSCRIBERS = new LinkedHashMap<>();

    private TradeEventRegistry() {
    }

    public static synchronized void register(String eventType, Class<? extends TradeEventSubscriber> subscriber) {
        SUBSCRIBERS.put(eventType, subscriber);
    }

    public static synchronized Map<String, Class<? extends TradeEventSubscriber>> getSubscribers() {
        return new LinkedHashMap<>(SUBSCRIBERS);
    }
}
