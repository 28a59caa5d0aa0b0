package hema.location;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The trade pages' item widget (picture, title, price and quantity of one item).
 * The template engine makes one node per use through the Builder.
 */
public class TradeItemBuilder extends DXWidgetNode {

    public static class Builder {
        public DXWidgetNode build(Object context) {
            return new TradeItemBuilder();
        }
    }
}
