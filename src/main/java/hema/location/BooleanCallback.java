package hema.location;

/**
 * 一个参数的回调（Kotlin 的 (T) -> R）。
 */
public interface BooleanCallback<T, R> {
    R invoke(T value);
}
