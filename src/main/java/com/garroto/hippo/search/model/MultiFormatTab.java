package com.garroto.hippo.search.model;

import java.io.Serializable;

/**
 * A business tab of the results (e.g. a store format): its type and the shop ids it searches.
 */
public class MultiFormatTab implements Serializable {
    public String bizTabType;
    public String shopIdsFromBizTab;
    /** Picked from the filter bar's row (not made up by the page as its default). */
    public boolean fromRow;

    /** The same business tab: the same tab type. */
    public boolean isSameTab(MultiFormatTab other) {
        return other != null && bizTabType != null && bizTabType.equals(other.bizTabType);
    }
}
