// Stand-in for the obfuscated name java8.util.stream.ck (StreamSupport): ck.a(collection) hands on to the real
// java8.util.stream.StreamSupport.stream.
package java8.util.stream;

import java.util.Collection;

public final class ck {
    private ck() {
    }

    public static <T> bx<T> a(Collection<? extends T> collection) {
        return new bx<>(StreamSupport.<T>stream(collection));
    }
}
