// Stand-in for the obfuscated name kotlin.collections.p (CollectionsKt), handing on to the real
// kotlin.collections.CollectionsKt: a() emptyList, a(element) and b(elements) listOf, b(collection, other) plus,
// g(iterable) toList, h(list) firstOrNull, and the nine-argument a(...) joinToString with Kotlin's default mask.
package kotlin.collections;

import java.util.Collection;
import java.util.List;
import kotlin.jvm.functions.Function1;

public final class p {
    private p() {
    }

    public static <T> List<T> a() {
        return CollectionsKt.emptyList();
    }

    public static <T> List<T> a(T element) {
        return CollectionsKt.listOf(element);
    }

    @SafeVarargs
    public static <T> List<T> b(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T> List<T> b(Collection<? extends T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.plus(collection, elements);
    }

    public static <T> List<T> g(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static <T> T h(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** joinToString; each bit of mask set means that argument takes its default (bit 0 is the separator). */
    public static <T> String a(Iterable<? extends T> iterable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform,
            int mask, Object unused) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 8) != 0) limit = -1;
        if ((mask & 16) != 0) truncated = "...";
        if ((mask & 32) != 0) transform = null;
        return CollectionsKt.joinToString(iterable, separator, prefix, postfix, limit, truncated, transform);
    }
}
