package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** A sub-category of a CategoryGroupNode: its code, name and tracking. */
public class SubGroupNode implements Serializable {
    public String code;
    public String name;
    public JSONObject trackParams;
}
