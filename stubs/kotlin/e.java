// Stand-in for the obfuscated name kotlin.e (LazyKt): e.a(initializer) hands on to the real kotlin.LazyKt.lazy.
package kotlin;

import kotlin.jvm.functions.Function0;

public final class e {
    private e() {
    }

    public static <T> d<T> a(Function0<? extends T> initializer) {
        Lazy<T> lazy = LazyKt.lazy(initializer);
        return new d<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }
}
