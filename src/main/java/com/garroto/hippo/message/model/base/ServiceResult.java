package com.garroto.hippo.message.model.base;

/**
 * A service looked up by type: present with the service, or empty when none is registered.
 */
public final class ServiceResult<T> {
    private final T service;

    public ServiceResult(T service) {
        this.service = service;
    }

    public boolean isPresent() {
        return service != null;
    }

    public T get() {
        return service;
    }
}
