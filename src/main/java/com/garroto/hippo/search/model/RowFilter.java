package com.garroto.hippo.search.model;

import java.io.Serializable;

/**
 * One filter of the results' filter bar: its type (srp_attribute, product_property_tab,
 * marketing_tag) and its facet.
 */
public class RowFilter implements Serializable {
    public String type;
    public Facet facetParams;
}
