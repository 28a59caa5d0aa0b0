// Stand-in for the module registry under its obfuscated name a_2: a() is the registry, a(Class) a provider.
package com.ali.adapt.api;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public <T> T a(Class<T> type) {
        return ServiceLocator.getInstance().getService(type);
    }
}
