/*
 * Splits a dotted spm string into a pair: its first two segments joined by dots, and all remaining
 * segments joined by dots.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpmPairSplitter {
    public static transient volatile IpChange $ipChange;

    // Splits an spm code into its first two segments and the rest; needs at least four segments.
    @NotNull
    public static final Pair<String, String> splitSpm(@Nullable String spm) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Pair) ipChange.ipc$dispatch("84aeb21b", new Object[]{spm});
        } else if (spm == null || spm.length() == 0) {
            return new Pair<>("", "");
        } else {
            List parts = StringsKt.split((CharSequence) spm, new String[]{"."}, false, 0);
            // Fewer than four segments also gives ("", ""), e.g. "a.b.c". Empty segments still
            // count, so "a..b.c" has four.
            if (parts.size() < 4) {
                return new Pair<>("", "");
            }
            String spmA = CollectionsKt.joinToString((Iterable) parts.subList(0, 2), (CharSequence) ".", "", "", -1, "...", null);
            // With more than four segments, the second part holds all the rest, e.g. "a.b.c.d.e"
            // gives ("a.b", "c.d.e").
            return new Pair<>(spmA, CollectionsKt.joinToString((Iterable) parts.subList(2, parts.size()), (CharSequence) ".", "", "", -1, "...", null));
        }
    }
}
