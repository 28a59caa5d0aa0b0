package hema.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads loosely typed values of parsed rule JSON (the buzz rule models): numbers and booleans may
 * come as text, lists may hold other items, which are skipped.
 */
public final class MapValueReader {

    private MapValueReader() {
    }

    /** The maps of a list value; anything else gives an empty list. */
    public static List<Map<?, ?>> readMapList(Object value) {
        List<Map<?, ?>> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Map) {
                    result.add((Map<?, ?>) item);
                }
            }
        }
        return result;
    }

    /** The non-null items of a list value as text; anything else gives an empty list. */
    public static List<String> readStringList(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null) {
                    result.add(String.valueOf(item));
                }
            }
        }
        return result;
    }

    /** A number, or text holding one; else 0. */
    public static long readLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }

    /** true, "true" or a non-zero number; else false. */
    public static boolean readBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value instanceof String && ("true".equalsIgnoreCase((String) value) || readLong(value) != 0);
    }
}
