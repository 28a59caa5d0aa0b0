package com.garroto.hippo.category.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene of the category page, holding its classifications.
 */
public class CategoryItemModel {
    public int scenetype;
    public List<Classification> content = new ArrayList<>();
}
