/*
 * Serializable base for classify entries in which subclasses supply the category id, while tag
 * type, tags and tag image default to -1 and null.
 */
package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public abstract class BaseClassify implements Serializable {
    public String title;
    public String picUrl;

    /**
     * Skipped by fastjson in both directions, so it is never written to or read from JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    public JSONObject dynamicTagInfo;

    public abstract String getCatId();

    public int getTagType() {
        return -1;
    }

    public String getTags() {
        return null;
    }

    public String getTagsImg() {
        return null;
    }
}
