package com.garroto.hippo.dx;

import com.taobao.android.dinamicx.ax;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.i;

import java.util.Map;

/**
 * The engine-side handler of the app's DinamicX events ("hmEvent"): a template fires it with the
 * app event's name first, then its arguments. The event goes to the dispatcher the presenter put
 * into the view's context ("hm_event_handler"), which runs the handlers registered for the name.
 */
public class HMEventRouter extends i {
    public static final String NAME = "hmEvent";
    public static final long HANDLER_ID = NAME.hashCode();

    @Override
    public void a(DXEvent event, Object[] args, ax runtimeContext) {
        Object userContext = runtimeContext == null ? null : runtimeContext.a();
        if (!(userContext instanceof Map) || args == null || args.length == 0 || args[0] == null) {
            return;
        }
        Object dispatcher = ((Map<?, ?>) userContext).get("hm_event_handler");
        if (dispatcher instanceof DxEventDispatcher) {
            ((DxEventDispatcher) dispatcher).postEvent(event, String.valueOf(args[0]), runtimeContext, args, userContext);
        }
    }
}
