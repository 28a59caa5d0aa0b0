// Stand-in for the module registry under its obfuscated name a: a() is the registry, a(Class) a provider.
package com.ali.adapt.api;

public class a {

    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public <T> T a(Class<T> type) {
        return ServiceLocator.getInstance().getService(type);
    }
}
