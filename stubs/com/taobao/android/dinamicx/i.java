// Stand-in for DinamicX's event-handler base class under its obfuscated name i: the engine calls
// a(event, args, runtime context) for an event fired under the name the handler was registered with;
// a() is the name a handler gives itself (none by default).
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class i {

    public abstract void a(DXEvent event, Object[] args, ax runtimeContext);

    public String a() {
        return null;
    }
}
