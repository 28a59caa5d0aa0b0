/*
 * Turns shop ids given in one of several shapes into a single comma-separated text. Collections
 * and object arrays are walked with their null entries dropped, a long array is walked whole, and
 * any other value becomes its own text.
 */
package com.garroto.hippo.location.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Shop ids handed as a text, a number, a list or an array, as one comma-separated text (null for none). */
public final class ShopIdUtils {

    private ShopIdUtils() {
    }

    public static String toShopIds(Object shopIds) {
        if (shopIds == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        if (shopIds instanceof Collection) {
            for (Object id : (Collection<?>) shopIds) {
                if (id != null) ids.add(String.valueOf(id));
            }
        } else if (shopIds instanceof Object[]) {
            for (Object id : (Object[]) shopIds) {
                if (id != null) ids.add(String.valueOf(id));
            }
        } else if (shopIds instanceof long[]) {
            for (long id : (long[]) shopIds) ids.add(String.valueOf(id));
        } else {
            ids.add(String.valueOf(shopIds));
        }
        String joined = TextUtils.join(",", ids);
        // An empty collection or array joins to an empty text, so it gives null rather than "";
        // for example, a list [12L, 34L] gives "12,34".
        return TextUtils.isEmpty(joined) ? null : joined;
    }
}
