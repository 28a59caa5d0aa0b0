// Stand-in for the obfuscated name java8.util.stream.bx: a stream (java8.util.stream.Stream) under the short
// method names callers use, each handing on to the real streamsupport Stream: a(predicate) filter, a(function)
// map, a(collector) collect, a(n) limit, b(function) flatMap, b(n) skip, b(consumer) forEach, b(predicate)
// anyMatch, c(predicate) allMatch, l() findFirst, m() findAny. What l() and m() find is a bx.Found.
package java8.util.stream;

import java8.util.Optional;
import java8.util.function.Consumer;
import java8.util.function.Function;
import java8.util.function.Predicate;

public final class bx<T> {
    final Stream<T> stream;

    bx(Stream<T> stream) {
        this.stream = stream;
    }

    public bx<T> a(Predicate<? super T> predicate) {
        return new bx<>(stream.filter(predicate));
    }

    public <R> bx<R> a(Function<? super T, ? extends R> mapper) {
        return new bx<>(stream.map(mapper));
    }

    public <R, A> R a(Collector<? super T, A, R> collector) {
        return stream.collect(collector);
    }

    public bx<T> a(long maxSize) {
        return new bx<>(stream.limit(maxSize));
    }

    public <R> bx<R> b(Function<? super T, ? extends bx<? extends R>> mapper) {
        return new bx<>(stream.flatMap(t -> {
            bx<? extends R> inner = mapper.apply(t);
            return inner == null ? null : inner.stream;
        }));
    }

    public bx<T> b(long n) {
        return new bx<>(stream.skip(n));
    }

    public void b(Consumer<? super T> action) {
        stream.forEach(action);
    }

    public boolean b(Predicate<? super T> predicate) {
        return stream.anyMatch(predicate);
    }

    public boolean c(Predicate<? super T> predicate) {
        return stream.allMatch(predicate);
    }

    public Found<T> l() {
        return new Found<>(stream.findFirst());
    }

    public Found<T> m() {
        return new Found<>(stream.findAny());
    }

    /** An element that may be there (java8.util.Optional) under the short names: a(function) map, b() get,
     *  c() isPresent, c(other) orElse. */
    public static final class Found<T> {
        private final Optional<T> optional;

        Found(Optional<T> optional) {
            this.optional = optional;
        }

        public <U> Found<U> a(Function<? super T, ? extends U> mapper) {
            return new Found<>(optional.map(mapper));
        }

        public T b() {
            return optional.get();
        }

        public boolean c() {
            return optional.isPresent();
        }

        public T c(T other) {
            return optional.orElse(other);
        }
    }
}
