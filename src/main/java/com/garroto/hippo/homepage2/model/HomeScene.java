package com.garroto.hippo.homepage2.model;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;

/**
 * One scene (a block of the home list) as the server answers it: its id, type, title and the
 * resources it shows.
 */
public class HomeScene implements BizData {
    public String sceneId;
    public int sceneType;
    public String title;
    public JSONObject dynamicResources;

    /**
     * The scene's raw JSON, as the page's templates and tracking read it.
     */
    public JSONObject raw;

    public static HomeScene from(JSONObject json) {
        HomeScene scene = new HomeScene();
        scene.raw = json;
        scene.sceneId = json.getString("sceneId");
        scene.sceneType = json.getIntValue("sceneType");
        scene.title = json.getString("title");
        scene.dynamicResources = json.getJSONObject("dynamicResources");
        return scene;
    }

    @Override
    public JSONObject getBizData() {
        return raw;
    }
}
