// Stand-in for DinamicX's view event (tap, long tap, appear) fired by a rendered view.
package com.taobao.android.dinamicx.expression.event;

public class DXViewEvent extends DXEvent {

    public DXViewEvent(long eventId) {
        super(eventId);
    }
}
