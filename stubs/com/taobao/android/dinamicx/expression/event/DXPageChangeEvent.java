// Stand-in for DinamicX's page-change event of a slider: pageIndex is the page now shown.
package com.taobao.android.dinamicx.expression.event;

public class DXPageChangeEvent extends DXEvent {

    public int pageIndex;

    public DXPageChangeEvent(long eventId, int pageIndex) {
        super(eventId);
        this.pageIndex = pageIndex;
    }
}
