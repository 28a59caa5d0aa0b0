package hema.location;

/**
 * 三个参数的回调（Kotlin 的 (A, B, C) -> R）。
 */
public interface ThreeArgCallback<A, B, C, R> {
    R invoke(A a, B b, C c);
}
