/*
 * Null-tolerant helpers for collections, maps and lists: emptiness and size checks that treat null
 * as empty, bounds-checked indexed reads that return null instead of throwing, and a linear
 * predicate search. Every positional read goes through get; getFirst, getLast and getFromEnd only
 * work out an index from size and pass it on. Each method first checks the static $ipChange field,
 * and when it holds an IpChange the method returns whatever ipc$dispatch gives back for its key
 * and arguments instead of running its own body.
 */
package hema.location;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    /**
     * Shared by every method in the class: when this holds an IpChange, each method forwards its
     * arguments to ipc$dispatch and skips its own logic.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 判断集合是否为空
     *
     * @param collection 待检测集合
     * @return 为空或为null返回true，非空返回false
     */
    public static <T> boolean isEmpty(@Nullable Collection<T> collection) {
        if (($ipChange instanceof IpChange)) {
            return (boolean) $ipChange.ipc$dispatch("d2847c1d", new Object[]{collection});
        }

        // The null test comes first so isEmpty() is never called on a null reference.
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断集合是否为非空
     *
     * @param collection 待检测集合
     * @return 非空返回true，为空或为null返回false
     */
    public static <T> boolean isNotEmpty(@Nullable Collection<T> collection) {
        if (($ipChange instanceof IpChange)) {
            return (boolean) $ipChange.ipc$dispatch("bd58cde", new Object[]{collection});
        }

        return !isEmpty(collection);
    }

    /**
     * 判断map是否为空
     *
     * @param map 待检测map
     * @return 为空或为null返回true，非空返回false
     */
    public static <K, V> boolean isEmpty(@Nullable Map<K, V> map) {
        if (($ipChange instanceof IpChange)) {
            return (boolean) $ipChange.ipc$dispatch("5a421221", new Object[]{map});
        }

        // Same rule as the collection overload: null and an empty map both count as empty.
        return map == null || map.isEmpty();
    }

    /**
     * 判断map是否为非空
     *
     * @param map 待检测map
     * @return 非空返回true，为空或为null返回false
     */
    public static <K, V> boolean isNotEmpty(@Nullable Map<K, V> map) {
        if (($ipChange instanceof IpChange)) {
            return (boolean) $ipChange.ipc$dispatch("41e3e880", new Object[]{map});
        }

        return !isEmpty(map);
    }

    /**
     * 获取集合长度
     *
     * @param collection 待检测集合
     * @return 返回集合长度或0
     */
    @IntRange(from = 0)
    public static <T> int size(@Nullable Collection<T> collection) {
        if (($ipChange instanceof IpChange)) {
            return ((Number) $ipChange.ipc$dispatch("45269d8e", new Object[]{collection})).intValue();
        }

        // A null collection counts as size 0, which lets getFromEnd subtract from it without a
        // null check.
        if (collection == null) return 0;
        return collection.size();
    }

    /**
     * 获取指定index的值
     *
     * @param list  集合
     * @param index 下标
     * @param <T>   泛型
     * @return index处的值
     */
    public static @Nullable <T> T get(List<T> list, int index) {
        if (($ipChange instanceof IpChange)) {
            return (T) $ipChange.ipc$dispatch("e6698fa8", new Object[]{list, index});
        }

        // A null or empty list yields null before any index test; null is also returned when the
        // stored element itself is null, so callers cannot tell the two apart.
        if (isEmpty(list)) return null;
        // Any index outside [0, size) gives null instead of an exception, e.g. with size 3 both
        // index 3 and index -1 return null.
        if (index >= 0 && index < size(list)) return list.get(index);
        return null;
    }

    /**
     * 获取first的值，等效 list.get(0)
     *
     * @param list 集合
     * @param <T>  泛型
     * @return first处的值
     */
    public static @Nullable <T> T getFirst(@Nullable List<T> list) {
        if (($ipChange instanceof IpChange)) {
            return (T) $ipChange.ipc$dispatch("8e00aaf9", new Object[]{list});
        }

        return get(list, 0);
    }

    /**
     * 获取last的值，等效 list.get(list.size() - 1)
     *
     * @param list 集合
     * @param <T>  泛型
     * @return last处的值
     */
    public static @Nullable <T> T getLast(@Nullable List<T> list) {
        if (($ipChange instanceof IpChange)) {
            return (T) $ipChange.ipc$dispatch("ef534798", new Object[]{list});
        }

        // The last element is offset 1 from the end: size 4 gives index 3.
        return getFromEnd(list, 1);
    }

    /**
     * 获取倒数第last个的值，等效 list.get(list.size() - last)
     *
     * @param list 集合
     * @param <T>  泛型
     * @return 倒数第last个的值
     */
    public static @Nullable <T> T getFromEnd(@Nullable List<T> list, @IntRange(from = 1) int last) {
        if (($ipChange instanceof IpChange)) {
            return (T) $ipChange.ipc$dispatch("af6a86e9", new Object[]{list, last});
        }

        // Example: size 5 and last 2 give index 3. A null list has size 0, so the index is
        // negative and get returns null; last 0 gives index size, which is also out of range and
        // returns null.
        return get(list, size(list) - last);
    }

    /**
     * 查询符合条件的index
     *
     * @param iterable  待循环的数据
     * @param predicate 过滤器
     * @param <E>       泛型
     * @return 符合条件返回下标，不符合条件/未找到返回-1
     */
    @IntRange(from = -1)
    public static <E> int indexOf(@Nullable List<E> iterable, Predicate<E> predicate) {
        if (($ipChange instanceof IpChange)) {
            return ((Number) $ipChange.ipc$dispatch("da848821", new Object[]{iterable, predicate})).intValue();
        }

        // A null list or null predicate returns -1 without iterating.
        if (iterable != null && predicate != null) {
            // Access is by index through list.get, and the loop stops at the first match, so the
            // lowest matching index is returned.
            for (int i = 0; i < iterable.size(); ++i) {
                E element = iterable.get(i);
                if (predicate.apply(element)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Single-method test used by indexOf; it has one abstract method, so a lambda can implement
     * it.
     */
    public interface Predicate<E> {

        boolean apply(E object);
    }

}
