package com.garroto.hippo.category.model;

/**
 * The response envelope of the goods list request.
 */
public class CategoryItemResultResp {
    public CategoryItemResult data;
}
