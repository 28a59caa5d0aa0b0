package hema.location;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The trade pages' item renderer widget (an item drawn inside another template).
 * The template engine makes one node per use through the Builder.
 */
public class TradeItemRenderer extends DXWidgetNode {

    public static class Builder {
        public DXWidgetNode build(Object context) {
            return new TradeItemRenderer();
        }
    }
}
