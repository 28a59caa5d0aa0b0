package hema.location;

/**
 * 两个参数的回调（Kotlin 的 (A, B) -> R）。
 */
public interface StringPairConsumer<A, B, R> extends kotlin.jvm.functions.Function2<A, B, R> {
    R invoke(A first, B second);
}
