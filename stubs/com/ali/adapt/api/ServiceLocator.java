// Stand-in for the module registry's ServiceLocator: keeps the providers registered by interface
// and hands the same instance to every caller (a_2, a and AliAdaptServiceManager read this store).
package com.ali.adapt.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** Registers the provider of an interface; a later registration replaces an earlier one. */
    public <T> void register(Class<T> type, T provider) {
        if (provider == null) {
            services.remove(type);
        } else {
            services.put(type, provider);
        }
    }

    /** The provider registered for the interface, or null. */
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> T findService(Class<T> type) {
        return getService(type);
    }

    public <T> T get(Class<T> type) {
        return getService(type);
    }
}
