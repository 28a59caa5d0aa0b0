/*
 * Holds one first-level category's position, title, front category ids, excluded item tags, spm
 * url and business type as a plain Serializable value filled by the build factory.
 */
package com.garroto.hippo.category;

import java.io.Serializable;

/**
 * A first-level category as the home page's ten channels hand it to the category part.
 */
public class CategoryModel implements Serializable {
    public int index;
    public String title;
    public String frontCatIds;
    public String excludeItemTags;
    public String spmUrl;
    public String bizType;

    /**
     * Copies each argument into the matching field of a new model; nulls are kept as given.
     */
    public static CategoryModel build(int index, String title, String frontCatIds, String excludeItemTags,
                                      String spmUrl, String bizType) {
        CategoryModel model = new CategoryModel();
        model.index = index;
        model.title = title;
        model.frontCatIds = frontCatIds;
        model.excludeItemTags = excludeItemTags;
        model.spmUrl = spmUrl;
        model.bizType = bizType;
        return model;
    }
}
