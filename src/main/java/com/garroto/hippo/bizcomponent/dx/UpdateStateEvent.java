/*
 * Applies an updateState event to the data object carried by the event.
 */
package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.DxEvent;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * @description 更新state中的数据，并按updateInfo进行更新。
 */
public class UpdateStateEvent extends DxEventHandler {
    @Override
    public void handleEvent(com.garroto.hippo.dx.DxEvent event, Context context, View view, Map<String, Object> params) {
        // Without event.data nothing happens. Otherwise the whole params map goes to updateHMState
        // first and updateFromInfo runs after it. updateInfo is cast to JSONObject, so that param
        // must be a JSONObject or absent.
        JSONObject targetJsonObject = event.data;
        if (targetJsonObject == null) {
            return;
        }

        updateHMState(targetJsonObject, params);
        JSONObject updateInfo = (JSONObject) params.get("updateInfo");
        updateFromInfo(event, updateInfo, true);
    }

    @Override
    public String getEventName() {
        return "updateState";
    }
}
