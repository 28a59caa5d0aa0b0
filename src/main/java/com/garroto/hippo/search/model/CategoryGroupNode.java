package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/** A category of the add-on search's category bar: its code, name, tracking and sub-categories. */
public class CategoryGroupNode implements Serializable {
    public String code;
    public String name;
    public JSONObject trackParams;
    public List<SubGroupNode> children;
}
