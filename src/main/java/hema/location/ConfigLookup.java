/*
 * Looks up configuration through the config provider of the PhaConfig singleton. Each method
 * returns null when the singleton or its provider is absent, and otherwise returns whatever the
 * provider gives for the name or key, value and extras.
 */
package hema.location;

import androidx.annotation.NonNull;

import com.garroto.hippo.hybrid.pha.PhaConfig;

import java.util.Map;

public class ConfigLookup {

    public static String lookupConfig(@NonNull String name, Map<String, String> extras) {
        if (PhaConfig.getInstance() == null) {
            return null;
        }
        ConfigProvider provider = PhaConfig.getInstance().getConfigProvider();
        return provider != null ? provider.lookupConfig(name, extras) : null;
    }

    public static ConfigEntry lookupConfigEntry(@NonNull String key, String value, Map<String, String> extras) {
        if (PhaConfig.getInstance() == null) {
            return null;
        }
        ConfigProvider provider = PhaConfig.getInstance().getConfigProvider();
        return provider != null ? provider.lookupConfigEntry(key, value, extras) : null;
    }

}
