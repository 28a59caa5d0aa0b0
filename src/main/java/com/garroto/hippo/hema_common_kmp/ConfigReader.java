package com.garroto.hippo.hema_common_kmp;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.BooleanParsing;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton front for configuration lookups. Every typed getter reads the raw string through
 * getString and converts it locally.
 */
public final class ConfigReader {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final ConfigReader instance = new ConfigReader();

    private ConfigReader() {
    }

    /**
     * Passes all three arguments unchanged to the current provider. str3 is what the provider
     * receives as its fallback.
     */
    @Nullable
    public final String getString(@NotNull String str, @NotNull String str2, @Nullable String str3) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? ConfigSourceHolder.getProvider().getConfig(str, str2, str3) : (String) ipChange.ipc$dispatch("457cf91a", new Object[]{this, str, str2, str3});
    }

    public final int getInt(@NotNull String str, @NotNull String str2, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Integer value;
            // Asks with a null fallback so that a missing value and an unparsable one both end in
            // i below.
            String string = getString(str, str2, null);
            // toIntOrNull also returns null for text outside the int range: "42" gives 42, while
            // "", "4.2" or "9999999999" give i.
            if (string == null || (value = StringsKt.toIntOrNull(string)) == null) {
                return i;
            }
            return value;
        }
        return ((Number) ipChange.ipc$dispatch("4dba94fa", new Object[]{this, str, str2, new Integer(i)})).intValue();
    }

    public final long getLong(@NotNull String str, @NotNull String str2, long j) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Long value;
            String string = getString(str, str2, null);
            // Same rule as getInt with the Long range: "9999999999" parses, "1e3" does not.
            if (string == null || (value = StringsKt.toLongOrNull(string)) == null) {
                return j;
            }
            return value;
        }
        return ((Number) ipChange.ipc$dispatch("4dba98bc", new Object[]{this, str, str2, new Long(j)})).longValue();
    }

    public final double getDouble(@NotNull String str, @NotNull String str2, double d) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Double value;
            String string = getString(str, str2, null);
            if (string == null || (value = StringsKt.toDoubleOrNull(string)) == null) {
                return d;
            }
            return value;
        }
        return ((Number) ipChange.ipc$dispatch("4dba8230", new Object[]{this, str, str2, new Double(d)})).doubleValue();
    }

    public final boolean getBoolean(@NotNull String str, @NotNull String str2, boolean z) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Boolean parseBooleanOrNull;
            String string = getString(str, str2, null);
            // z changes only when the helper returns a non-null result.
            if (!(string == null || (parseBooleanOrNull = BooleanParsing.parseBooleanOrNull(string)) == null)) {
                z = parseBooleanOrNull.booleanValue();
            }
            return z;
        }
        return ((Boolean) ipChange.ipc$dispatch("4dbad4dc", new Object[]{this, str, str2, new Boolean(z)})).booleanValue();
    }
}
