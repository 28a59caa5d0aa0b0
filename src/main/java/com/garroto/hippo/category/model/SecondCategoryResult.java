package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answer of the classify page request: the scenes of the first and second level categories.
 */
public class SecondCategoryResult implements Serializable {
    public String busiType;
    public JSONObject ext;
    public Map<String, String> hmGlobalParam;
    public List<CategoryItemModel> scenes = new ArrayList<>();

    @JSONField(serialize = false, deserialize = false)
    public String responseText;

    @JSONField(serialize = false, deserialize = false)
    public CacheParams cacheParams;
}
