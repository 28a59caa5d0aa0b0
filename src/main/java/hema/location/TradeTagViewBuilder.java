package hema.location;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The trade pages' tag widget (a row of small labels on an item).
 * The template engine makes one node per use through the Builder.
 */
public class TradeTagViewBuilder extends DXWidgetNode {

    /** The widget id templates name it by. */
    public static final long TAG = -3765027924936407296L;

    public static class Builder {
        public DXWidgetNode build(Object context) {
            return new TradeTagViewBuilder();
        }
    }
}
