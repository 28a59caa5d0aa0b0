/*
 * Restates apply with the same signature as java8.util.function.Function.
 */
package hema.location;

/**
 * 把一个值映射成另一个值。
 */
public interface Function<T, R> extends java8.util.function.Function<T, R> {
    R apply(T input);
}
