/*
 * Holds a third-level category's deserialized fields and serves catId, tag type, tags and tag
 * picture through the BaseClassify getters.
 */
package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A third-level category (a tab above the goods list).
 */
public class ChildCatDO extends BaseClassify {
    public String catId;
    public String tags;
    public String tagPicUrl;
    public JSONObject extend;
    public int tagType;
    public String itemCount;
    public JSONObject trackParams;
    /**
     * Starts at -1 rather than 0 when the data sets no tabPos.
     */
    public int tabPos = -1;
    public boolean tabIsAll;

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
}
