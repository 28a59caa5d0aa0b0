package hema.location;

import com.alibaba.fastjson.JSONArray;

/** Reading a goods item's existing reviews (rateInfo). */
public final class RateInfoUtils {

    private RateInfoUtils() {
    }

    /** Whether the item already has a review. */
    public static boolean hasEvaluated(JSONArray rateInfo) {
        return rateInfo != null && !rateInfo.isEmpty();
    }
}
