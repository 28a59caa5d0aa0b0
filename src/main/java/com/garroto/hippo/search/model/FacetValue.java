package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One value of a filter: its code (sent in the filter), its shown text, whether it is picked,
 * and its tracking.
 */
public class FacetValue implements Serializable {
    public String code;
    public String value;
    public boolean isSelected;
    public JSONObject trackParams;
}
