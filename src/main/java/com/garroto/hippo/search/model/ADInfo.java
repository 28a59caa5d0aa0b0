package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * An ad of the results header: its text, the link it opens and its tracking.
 */
public class ADInfo implements Serializable {
    public String title;
    public String linkUrl;
    public JSONObject trackParams;
}
