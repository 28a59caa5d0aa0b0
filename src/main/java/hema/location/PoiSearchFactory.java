/*
 * Returns a new DefaultPoiSearch on each call unless the hook supplies the searcher;
 * PoiSearchDispatcher calls it once per search.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;


import org.jetbrains.annotations.NotNull;

public final class PoiSearchFactory {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static PoiSearch createSearcher() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (PoiSearch) ipChange.ipc$dispatch("a6fe3278", new Object[0]);
        } else {
            return new DefaultPoiSearch();
        }
    }
}
