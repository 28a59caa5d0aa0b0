// Stand-in for the obfuscated name java8.util.stream.g (Collectors): g.a() hands on to the real
// java8.util.stream.Collectors.toList.
package java8.util.stream;

import java.util.List;

public final class g {
    private g() {
    }

    public static <T> Collector<T, ?, List<T>> a() {
        return Collectors.toList();
    }
}
