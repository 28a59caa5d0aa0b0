package hema.location;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Both methods accept a null tag and a null map.
 */
public interface MapReporter {
    void report(@Nullable String str, @Nullable Map<String, String> map);

    void reportParams(@Nullable Map<String, String> map);
}
