package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A picture category over the results: its shown name and picture, its corner tag, and its
 * tracking (which also carries the search context the pick applies).
 */
public class ImageCategory implements Serializable {
    public String showName;
    public String imgUrl;
    public TagValue tagValue;
    public JSONObject trackParams;

    /** The corner tag: its text, border colour and background gradient. */
    public static class TagValue implements Serializable {
        public String tagName;
        public String borderColor;
        public String startColor;
        public String endColor;
    }
}
