package com.garroto.hippo.dx;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A DinamicX event handler of the app: it gets the event with the page's context, the view the
 * event came from and the event's parameters (the first argument when it is a map).
 */
public abstract class IDxEventHandler extends DXEvent2 {

    public abstract void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params);

    @Override
    public void handleEvent(DxEvent event) {
        DXRuntimeContext runtime = event.context instanceof DXRuntimeContext ? (DXRuntimeContext) event.context : null;
        View view = runtime == null ? null : runtime.x();
        Context context = view != null ? view.getContext() : null;
        handleEvent(event, context, view, paramsOf(event.args));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> paramsOf(List<Object> args) {
        if (args != null && !args.isEmpty() && args.get(0) instanceof Map) {
            return (Map<String, Object>) args.get(0);
        }
        return Collections.emptyMap();
    }
}
