package com.garroto.hippo.growth.bizFloa.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The render answer for a page's bottom bar (mtop.wdk.render.querysinglepage.hmtxd): scenes, each
 * with its sceneType and content modules holding resources.
 */
public class QuerySinglePageRespData {
    public List<ScenesModel> scenes;

    public static class ScenesModel {
        public String sceneId;
        public String sceneType;
        public List<ContentModel> content;
    }

    public static class ContentModel {
        public String moduleCode;
        public List<JSONObject> resources;
    }
}
