package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.view.View;

import com.garroto.hippo.dx.DxEvent;

import hema.location.DefaultEventListener;
import com.garroto.hippo.log.HMLog;

import java.util.Map;

/**
 * Takes the DinamicX events no handler is registered for, and logs their names.
 */
public class DefaultDxEventHandler extends DefaultEventListener {
    @Override
    public String getEventName() {
        return null;
    }

    @Override
    public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
        HMLog.info("DxEventRegistry", "unhandled event", event.eventName);
    }
}
