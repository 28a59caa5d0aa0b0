// Stand-in for the module registry's AliAdaptServiceManager: finds providers in the ServiceLocator store.
package com.ali.adapt.api;

public class AliAdaptServiceManager {

    private static final AliAdaptServiceManager INSTANCE = new AliAdaptServiceManager();

    public static AliAdaptServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> T findAliAdaptService(Class<T> type) {
        return ServiceLocator.getInstance().getService(type);
    }
}
