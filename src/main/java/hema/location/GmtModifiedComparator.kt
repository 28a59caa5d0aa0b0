/*
 * Compares pairs by their addresses' gmtModified strings, with null read as empty, passing the
 * second pair's value first.
 */
package hema.location

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel

class GmtModifiedComparator : Comparator<Pair<KAddressModel, String>> {
    override fun compare(
        o1: Pair<KAddressModel, String>,
        o2: Pair<KAddressModel, String>
    ): Int = CompareUtils.compareValues(o2.first.gmtModified.orEmpty(), o1.first.gmtModified.orEmpty())
}
