package com.garroto.hippo.view.trade;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The trade pages' summary widget (the totals line of an order or cart).
 * The template engine makes one node per use through the Builder.
 */
public class TradeSummaryBuilder extends DXWidgetNode {

    public static class Builder {
        public DXWidgetNode build(Object context) {
            return new TradeSummaryBuilder();
        }
    }
}
