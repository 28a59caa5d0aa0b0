package hema.location;

/**
 * 条目处理：对每个条目执行一次（streamsupport 的 Consumer，可交给 forEach）。
 */
public interface ItemConsumer<T> extends java8.util.function.Consumer<T> {
}
