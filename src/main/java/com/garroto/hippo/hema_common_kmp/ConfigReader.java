/*
 * Reads configuration values by group and key through the provider held by ConfigSourceHolder.
 * getString returns the provider's raw text, and the int, long, double and boolean readers ask
 * getString with a null fallback and parse the text. Each typed reader falls back to the caller's
 * default when the value is missing or does not parse. Every method first checks the static
 * $ipChange and, when it is set, forwards the call to its ipc$dispatch instead.
 */
package com.garroto.hippo.hema_common_kmp;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.BooleanParsing;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigReader {
    public static transient volatile IpChange $ipChange;
    /**
     * The constructor is private, so this field is the only instance.
     */
    @NotNull
    public static final ConfigReader instance = new ConfigReader();

    private ConfigReader() {
    }

    /**
     * Passes all three arguments unchanged to the current provider. defaultValue is what the provider
     * receives as its fallback.
     */
    @Nullable
    public final String getString(@NotNull String group, @NotNull String key, @Nullable String defaultValue) {
        IpChange ipChange = $ipChange;
        // The provider is fetched from ConfigSourceHolder on every call rather than cached here.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? ConfigSourceHolder.getProvider().getConfig(group, key, defaultValue) : (String) ipChange.ipc$dispatch("457cf91a", new Object[]{this, group, key, defaultValue});
    }

    public final int getInt(@NotNull String group, @NotNull String key, int defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Integer value;
            // Asks with a null fallback so that a missing value and an unparsable one both end in
            // defaultValue below.
            String string = getString(group, key, null);
            // toIntOrNull also returns null for text outside the int range: "42" gives 42, while
            // "", "4.2" or "9999999999" give defaultValue.
            if (string == null || (value = StringsKt.toIntOrNull(string)) == null) {
                return defaultValue;
            }
            return value;
        }
        // The default is boxed for the dispatch array, and the Object result is unboxed through
        // Number.
        return ((Number) ipChange.ipc$dispatch("4dba94fa", new Object[]{this, group, key, new Integer(defaultValue)})).intValue();
    }

    public final long getLong(@NotNull String group, @NotNull String key, long defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Long value;
            // As in getInt, a null fallback lets a missing value and an unparsable one both end in
            // defaultValue.
            String string = getString(group, key, null);
            // toLongOrNull: "123" gives 123, while "1.5" or "" give defaultValue.
            if (string == null || (value = StringsKt.toLongOrNull(string)) == null) {
                return defaultValue;
            }
            return value;
        }
        return ((Number) ipChange.ipc$dispatch("4dba98bc", new Object[]{this, group, key, new Long(defaultValue)})).longValue();
    }

    public final double getDouble(@NotNull String group, @NotNull String key, double defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Double value;
            String string = getString(group, key, null);
            if (string == null || (value = StringsKt.toDoubleOrNull(string)) == null) {
                return defaultValue;
            }
            return value;
        }
        return ((Number) ipChange.ipc$dispatch("4dba8230", new Object[]{this, group, key, new Double(defaultValue)})).doubleValue();
    }

    public final boolean getBoolean(@NotNull String group, @NotNull String key, boolean defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Boolean parseBooleanOrNull;
            // A null fallback again, so absence is seen as null rather than as the caller's
            // default.
            String string = getString(group, key, null);
            // defaultValue changes only when the helper returns a non-null result.
            if (!(string == null || (parseBooleanOrNull = BooleanParsing.parseBooleanOrNull(string)) == null)) {
                defaultValue = parseBooleanOrNull.booleanValue();
            }
            return defaultValue;
        }
        return ((Boolean) ipChange.ipc$dispatch("4dbad4dc", new Object[]{this, group, key, new Boolean(defaultValue)})).booleanValue();
    }
}
