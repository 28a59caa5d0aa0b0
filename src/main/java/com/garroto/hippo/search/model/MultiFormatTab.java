package com.garroto.hippo.search.model;

import java.io.Serializable;

/**
 * A business tab of the results (e.g. a store format): its type and the shop ids it searches.
 */
public class MultiFormatTab implements Serializable {
    public String bizTabType;
    public String shopIdsFromBizTab;
}
