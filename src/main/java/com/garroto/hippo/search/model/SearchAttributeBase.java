package com.garroto.hippo.search.model;

import java.io.Serializable;

/**
 * A word shown as a chip in the results' search box: the keyword itself or an attribute that
 * narrows it.
 */
public class SearchAttributeBase implements Serializable {
    public String text;
    public boolean isKeyword;

    public SearchAttributeBase(String text, boolean isKeyword) {
        this.text = text;
        this.isKeyword = isKeyword;
    }
}
