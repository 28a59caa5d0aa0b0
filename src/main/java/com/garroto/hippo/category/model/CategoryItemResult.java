/*
 * Maps the JSON result of a category item request through fastjson. rn, noInventoryText, ext,
 * hmGlobalParam and dataList are filled from the payload, while fastjson skips the fields marked
 * deserialize and serialize false, which code sets instead. It exposes the trace id, a parameter
 * read from ext, and its item list through the BizResult contract.
 */
package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.IpChange;

import hema.location.BizDataContracts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * hm返回结果
 */
public class CategoryItemResult implements BizDataContracts.BizResult, Serializable {
    public static transient volatile IpChange $ipChange;

    /**
     * A fixed value, so Java serialization does not work out an id from the class shape.
     */
    private static final long serialVersionUID = -2657158037803014812L;

    public String rn;

    public String noInventoryText;

    public JSONObject ext;

    @Override
    public String getDynamicParamToK() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("16200ded", new Object[]{this});
        }

        // Null when the response has no ext object; otherwise the dynamicParamToK string in ext,
        // which is null if that key is absent.
        return ext == null ? null : ext.getString("dynamicParamToK");
    }

    public Map<String, String> hmGlobalParam;

    public JSONArray dataList;

    @JSONField(deserialize = false, serialize = false)
    public CacheParams cacheParams;

    @JSONField(deserialize = false, serialize = false)
    public String responseText;

    @JSONField(deserialize = false, serialize = false)
    public String traceId;

    @Override
    public String getTraceId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("9afc202f", new Object[]{this});
        }

        return this.traceId;
    }

    /**
     * Starts empty, and fastjson does not fill it, so getEncryptItemList returns an empty list
     * until code adds items.
     */
    @JSONField(deserialize = false, serialize = false)
    public List<CategoryItemBean> categoryItemList = new ArrayList<>();

    @Override
    public List<? extends BizDataContracts.BizItemInfo> getEncryptItemList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List<? extends BizDataContracts.BizItemInfo>) ipChange.ipc$dispatch("7b9d1940", new Object[]{this});
        }

        return categoryItemList;
    }
}
