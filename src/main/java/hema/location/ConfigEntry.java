package hema.location;

/**
 * One config entry a PHA page looked up: its key and value.
 */
public class ConfigEntry {
    public final String key;
    public final String value;

    public ConfigEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
