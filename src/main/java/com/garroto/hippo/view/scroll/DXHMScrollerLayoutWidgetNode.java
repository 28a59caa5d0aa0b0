package com.garroto.hippo.view.scroll;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * A horizontally scrolling layout widget of the templates.
 * The template engine makes one node per use through the Builder.
 */
public class DXHMScrollerLayoutWidgetNode extends DXWidgetNode {

    public static class Builder {
        public DXWidgetNode build(Object context) {
            return new DXHMScrollerLayoutWidgetNode();
        }
    }
}
