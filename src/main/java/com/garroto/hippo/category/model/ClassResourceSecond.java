/*
 * Carries a second-level category parsed from JSON. It keeps the raw allCatDO and childCatDO next
 * to typed copies that Classification.wrapResource fills: childCatList gets one entry per
 * non-empty child, and allCatDOObj comes from a non-empty allCatDO.
 */
package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A second-level category with its third-level children (scene type 16).
 */
public class ClassResourceSecond extends BaseClassify {
    public List<Integer> priceRange;
    public String catId;
    public JSONObject allCatDO;
    /**
     * Null unless wrapResource converts allCatDO, and hasAllCatTab needs both, so a raw allCatDO
     * alone does not count as an all-category tab.
     */
    public ChildCatDO allCatDOObj;
    public JSONArray childCatDO;
    public int enableOrder;
    public int enableNisitc;
    public String tags;
    public String tagPicUrl;
    public int tagType;
    public JSONObject extend;
    public String itemCount;
    public List<CatPicResource> picResources;
    public JSONObject trackParams;
    /**
     * Starts empty; wrapResource clears it before adding the children converted from childCatDO.
     */
    public List<ChildCatDO> childCatList = new ArrayList<>();

    @Override
    public String getCatId() {
        return catId;
    }

    @Override
    public int getTagType() {
        return tagType;
    }

    @Override
    public String getTags() {
        return tags;
    }

    @Override
    public String getTagsImg() {
        return tagPicUrl;
    }

    /**
     * The all-category entry wrapped as a one-element array, or null without one.
     */
    public JSONArray getAllCatDOArray() {
        if (allCatDO == null) {
            return null;
        }
        // A new array on every call, holding the allCatDO object itself.
        JSONArray array = new JSONArray();
        array.add(allCatDO);
        return array;
    }

    public boolean hasAllCatTab() {
        return allCatDO != null && allCatDOObj != null;
    }
}
