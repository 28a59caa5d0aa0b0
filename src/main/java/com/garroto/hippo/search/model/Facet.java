package com.garroto.hippo.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * A filter of the results (an attribute, a brand, a promotion): its id and field, the values to
 * pick, whether it shows as the left tab list, its icon, and the business tabs it offers.
 */
public class Facet implements Serializable {
    public String id;
    public String field;
    public List<FacetValue> fieldValues;
    public boolean leftTab;
    public String iconUrl;
    public List<MultiFormatTab> fieldBizTabs;
}
