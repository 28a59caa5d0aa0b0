/*
 * Turns a classification's raw JSON resources into typed beans. wrapResource converts each
 * non-empty resource according to the scene type, appends the beans to resBean and records the raw
 * array in json. getResourceBean later picks beans out by exact class. resBean is never cleared,
 * so a second wrapResource call appends a second set of beans.
 */
package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One classification block of a scene: its raw resources and the beans made from them.
 */
public class Classification {
    public int scenetype;
    public JSONArray resources;
    public List<Object> resBean = new ArrayList<>();
    public Map<String, Object> json = new HashMap<>();

    /**
     * The resource beans of exactly the given class.
     */
    public <T> List<T> getResourceBean(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (Object bean : resBean) {
            // Matches the exact class, not instanceof: a ClassResourceSecondRecommend bean is not
            // returned for ClassResourceSecond.class.
            if (bean != null && bean.getClass() == clazz) {
                list.add(clazz.cast(bean));
            }
        }
        return list;
    }

    /**
     * Converts the raw resources into beans of the given scene type (1 pictures, 16 second-level
     * categories with their children).
     */
    public void wrapResource(int sceneType) {
        // Without resources, nothing is added and json gets neither items nor catType.
        if (resources == null) {
            return;
        }
        for (int i = 0; i < resources.size(); i++) {
            JSONObject item = resources.getJSONObject(i);
            if (item == null || item.isEmpty()) {
                continue;
            }
            // Any other scene type adds no beans but still sets the json entries below.
            if (sceneType == 1) {
                resBean.add(item.toJavaObject(CatPicResource.class));
            } else if (sceneType == 16) {
                ClassResourceSecond second = item.toJavaObject(ClassResourceSecond.class);
                // Drops anything the JSON put under childCatList itself, so children come only
                // from childCatDO.
                second.childCatList.clear();
                if (second.childCatDO != null) {
                    for (int k = 0; k < second.childCatDO.size(); k++) {
                        JSONObject child = second.childCatDO.getJSONObject(k);
                        if (child != null && !child.isEmpty()) {
                            second.childCatList.add(child.toJavaObject(ChildCatDO.class));
                        }
                    }
                }
                // An empty allCatDO leaves allCatDOObj null.
                if (second.allCatDO != null && !second.allCatDO.isEmpty()) {
                    second.allCatDOObj = second.allCatDO.toJavaObject(ChildCatDO.class);
                }
                resBean.add(second);
            }
        }
        json.put("items", resources);
        json.put("catType", 2);
    }
}
