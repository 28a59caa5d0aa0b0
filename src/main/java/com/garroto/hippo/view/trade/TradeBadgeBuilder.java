package com.garroto.hippo.view.trade;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The trade pages' badge widget (a corner mark on an item picture).
 * The template engine makes one node per use through the Builder.
 */
public class TradeBadgeBuilder extends DXWidgetNode {

    public static class Builder {
        public DXWidgetNode build(Object context) {
            return new TradeBadgeBuilder();
        }
    }
}
