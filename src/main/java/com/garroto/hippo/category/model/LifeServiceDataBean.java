package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The life-service channel page: its header settings and the sub scenes of each scene type.
 */
public class LifeServiceDataBean {
    public JSONObject headerInfo;
    public String headBgPic;
    public Map<String, JSONArray> scenes = new HashMap<>();

    /**
     * Builds the bean from the parsed map: "service_header_info" holds the header settings, every
     * other key is a scene type with its sub scenes.
     */
    public static LifeServiceDataBean wrapJsonMapToBean(Map<String, JSONArray> map) {
        LifeServiceDataBean bean = new LifeServiceDataBean();
        for (Map.Entry<String, JSONArray> entry : map.entrySet()) {
            if ("service_header_info".equals(entry.getKey())) {
                bean.headerInfo = entry.getValue().getJSONObject(0);
                if (bean.headerInfo != null) {
                    bean.headBgPic = bean.headerInfo.getString("headBgPic");
                }
            } else {
                bean.scenes.put(entry.getKey(), entry.getValue());
            }
        }
        return bean;
    }
}
