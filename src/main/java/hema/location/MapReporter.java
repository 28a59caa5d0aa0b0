package hema.location;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Both methods accept a null page name and a null map.
 */
public interface MapReporter {
    void report(@Nullable String pageName, @Nullable Map<String, String> map);

    void reportParams(@Nullable Map<String, String> map);
}
