package com.garroto.hippo.view.trade;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The trade pages' label widget (one coloured label).
 * The template engine makes one node per use through the Builder.
 */
public class TradeLabelBuilder extends DXWidgetNode {

    public static class Builder {
        public DXWidgetNode build(Object context) {
            return new TradeLabelBuilder();
        }
    }
}
