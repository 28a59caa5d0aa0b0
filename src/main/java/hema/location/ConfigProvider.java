package hema.location;

import java.util.Map;

/**
 * Answers the config lookups of PHA pages (PhaConfig's provider).
 */
public interface ConfigProvider {

    String lookupConfig(String name, Map<String, String> extras);

    ConfigEntry lookupConfigEntry(String key, String value, Map<String, String> extras);
}
