package hema.location;

/**
 * 无参、有返回值的动作（Kotlin 的 () -> R）。
 */
public interface Action2<R> {
    R invoke();
}
