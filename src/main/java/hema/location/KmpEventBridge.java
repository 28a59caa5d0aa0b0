package hema.location;

import com.garroto.hippo.hema_common_kmp.KmpBridgeHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bridge through which a page's shared (KMP) components send their events: one bridge per
 * page and token, holding a handler per event name; an event is handed to its handler.
 */
public class KmpEventBridge {
    private static final Map<Object, Map<Class<?>, KmpEventBridge>> BRIDGES = new WeakHashMap<>();
    private final Map<String, KmpBridgeHandler> handlers = new HashMap<>();

    public static synchronized KmpEventBridge of(Object owner, Class<?> token) {
        Map<Class<?>, KmpEventBridge> byToken = BRIDGES.get(owner);
        if (byToken == null) {
            byToken = new HashMap<>();
            BRIDGES.put(owner, byToken);
        }
        KmpEventBridge bridge = byToken.get(token);
        if (bridge == null) {
            bridge = new KmpEventBridge();
            byToken.put(token, bridge);
        }
        return bridge;
    }

    public void register(String eventName, KmpBridgeHandler handler) {
        if (eventName != null && handler != null) {
            handlers.put(eventName, handler);
        }
    }

    /** Runs the handler of the event; false when none is registered. */
    public boolean dispatch(String eventName, java.util.List<?> args) {
        KmpBridgeHandler handler = handlers.get(eventName);
        if (handler == null) {
            return false;
        }
        handler.handle(args);
        return true;
    }
}
