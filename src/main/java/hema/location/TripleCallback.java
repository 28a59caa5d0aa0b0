package hema.location;

/**
 * 三个参数的回调（Kotlin 的 (A, B, C) -> R）。
 */
public interface TripleCallback<A, B, C, R> {
    R invoke(A first, B second, C third);
}
