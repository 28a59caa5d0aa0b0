// Stand-in for DinamicX's event: its id and the named arguments it carries.
package com.taobao.android.dinamicx.expression.event;

import com.taobao.android.dinamicx.expression.expr_v2.f;

import java.util.HashMap;
import java.util.Map;

public class DXEvent {

    private final long eventId;
    private Map<String, f> args = new HashMap<>();

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    public Map<String, f> getArgs() {
        return args;
    }

    public void setArgs(Map<String, f> args) {
        this.args = args;
    }
}
