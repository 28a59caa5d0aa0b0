package hema.location;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A trade page's theme values (popup radii, colours...): lists of strings by name, set by the page
 * and read by its views and template parsers.
 */
public class UltronDataSetter {
    private final Map<String, List<String>> values = new HashMap<>();

    public void put(String name, List<String> value) {
        values.put(name, value);
    }

    public List<String> getValues(String name) {
        return values.get(name);
    }
}
