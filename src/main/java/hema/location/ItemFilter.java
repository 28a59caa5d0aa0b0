package hema.location;

/**
 * 条目筛选：返回 true 的条目保留。
 */
public interface ItemFilter<T> extends java8.util.function.Predicate<T> {
    boolean test(T item);
}
