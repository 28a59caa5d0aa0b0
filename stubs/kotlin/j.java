// Stand-in for the obfuscated name kotlin.j (TuplesKt): j.a(first, second) hands on to kotlin.TuplesKt.to.
package kotlin;

public final class j {
    private j() {
    }

    public static <A, B> Pair<A, B> a(A first, B second) {
        return TuplesKt.to(first, second);
    }
}
