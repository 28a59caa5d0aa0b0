package com.garroto.hippo.nbsearch.model;

import java.io.Serializable;

/** A price band of the add-on search (cents; 0 = open end) and its text. */
public class SearchPriceBandModel implements Serializable {
    public long minPrice;
    public long maxPrice;
    public String text;

    public SearchPriceBandModel(long minPrice, long maxPrice, String text) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.text = text;
    }
}
