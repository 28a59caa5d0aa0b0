package com.garroto.hippo.bizcomponent.dx;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.IDxEventHandler;
import com.garroto.hippo.dx.RenderCacheUtil;
import com.taobao.android.dinamicx.DXRootView;

import java.util.Map;

/**
 * Base of the shared business components' DinamicX event handlers: a handler named by
 * getEventName that gets each event with its context, view and parameters.
 */
public abstract class DxEventHandler extends IDxEventHandler {

    /**
     * Writes the event's "hmState" values into the item's "hmState" (created when absent); false
     * when there is no item or no state to write.
     */
    @SuppressWarnings("unchecked")
    protected boolean updateHMState(JSONObject item, Map<String, Object> params) {
        Object state = params == null ? null : params.get("hmState");
        if (item == null || !(state instanceof Map)) {
            return false;
        }
        JSONObject target = item.getJSONObject("hmState");
        if (target == null) {
            target = new JSONObject();
            item.put("hmState", target);
        }
        target.putAll((Map<String, Object>) state);
        return true;
    }

    /**
     * After a successful change, puts the update's values into the data the event's view was
     * rendered from and redraws that view.
     */
    protected void updateFromInfo(DxEvent event, JSONObject updateInfo, boolean success) {
        if (!success || event == null || event.context == null) {
            return;
        }
        DXRootView rootView = event.context.t();
        if (rootView == null) {
            return;
        }
        JSONObject data = rootView.getData();
        if (updateInfo != null && data != null) {
            data.putAll(updateInfo);
        }
        RenderCacheUtil.rerender(rootView);
    }
}
