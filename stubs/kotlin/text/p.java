// Stand-in for the obfuscated name kotlin.text.p (StringsKt), handing on to the real kotlin.text.StringsKt:
// the six-argument a(...) split with Kotlin's default mask, a(text) trim, a(builder) clear, b(text) toDoubleOrNull.
package kotlin.text;

import java.util.List;

public final class p {
    private p() {
    }

    /** split; bit 1 of mask set means ignoreCase takes its default, bit 2 the limit. */
    public static List<String> a(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask,
            Object unused) {
        if ((mask & 2) != 0) ignoreCase = false;
        if ((mask & 4) != 0) limit = 0;
        return StringsKt.split(text, delimiters, ignoreCase, limit);
    }

    public static CharSequence a(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static StringBuilder a(StringBuilder builder) {
        return StringsKt.clear(builder);
    }

    public static Double b(String text) {
        return StringsKt.toDoubleOrNull(text);
    }
}
