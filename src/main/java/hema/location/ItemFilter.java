package hema.location;

import java8.util.function.Predicate;

/**
 * 条目筛选：返回 true 的条目保留。The app's name for the stream library's predicate, so a filter can be
 * handed to a stream.
 */
public interface ItemFilter<T> extends Predicate<T> {
    @Override
    boolean test(T item);
}
