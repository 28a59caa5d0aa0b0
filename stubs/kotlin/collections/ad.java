// Stand-in for the obfuscated name kotlin.collections.ad (MapsKt), handing on to the real kotlin.collections.MapsKt:
// a(pairs...) is mapOf, d(map) is toMutableMap.
package kotlin.collections;

import java.util.Map;
import kotlin.Pair;

public final class ad {
    private ad() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> a(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static <K, V> Map<K, V> d(Map<? extends K, ? extends V> map) {
        return MapsKt.toMutableMap(map);
    }
}
