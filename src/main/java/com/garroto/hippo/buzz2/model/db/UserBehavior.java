package com.garroto.hippo.buzz2.model.db;

import com.alibaba.fastjson.JSONObject;

/**
 * The behavior of the page the user is on: its scene and business id, the event and action types,
 * their arguments and the spm of the page.
 */
public class UserBehavior {
    public String scene;
    public String bizId;
    public String eventType;
    public String actionType;
    public JSONObject actionArgs;
    public JSONObject bizArgs;
    public String spmUrl;
}
