/*
 * Handles the thumbsDownClick event name as a subclass of DefaultDxEventHandler, overriding
 * handleEvent with a body that takes no action.
 */
package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.DxEvent;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class ThumbsDownClickEvent extends DefaultDxEventHandler {

    @Override
    public void handleEvent(com.garroto.hippo.dx.DxEvent event, Context context, View view, Map<String, Object> params) {
    }

    @Override
    public String getEventName() {
        return "thumbsDownClick";
    }
}
