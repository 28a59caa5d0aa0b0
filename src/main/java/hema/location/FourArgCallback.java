package hema.location;

/**
 * 四个参数的回调（Kotlin 的 (A, B, C, D) -> R）。
 */
public interface FourArgCallback<A, B, C, D, R> {
    R invoke(A a, B b, C c, D d);
}
