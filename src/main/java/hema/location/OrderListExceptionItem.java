/*
 * Row model for an order list exception row, bound by OrderListExceptionViewHolder. It carries a
 * row type or a string key, a selected flag, and an action listener that is returned by
 * getHandler.
 */
package hema.location;

import com.garroto.hippo.dx.recycle.BaseViewHolder;
import com.garroto.hippo.dx.recycle.ViewHolderItem;
import com.garroto.hippo.order.listUltron.viewholder.OrderListExceptionViewHolder;

public class OrderListExceptionItem extends ViewHolderItem {

    public String key;
    public int rowType;
    public boolean selected;
    private OrderActionListener handler;


    /**
     * Each constructor sets only one of rowType or key, so the other stays 0 or null.
     */
    public OrderListExceptionItem(int rowType, boolean selected, OrderActionListener handler) {
        this.rowType = rowType;
        this.selected = selected;
        this.handler = handler;
    }

    public OrderListExceptionItem(String key, boolean selected, OrderActionListener handler) {
        this.key = key;
        this.selected = selected;
        this.handler = handler;
    }

    /**
     * Copies only key, rowType and selected, so this item keeps its own handler.
     */
    public void copyFrom(OrderListExceptionItem other) {
        key = other.key;
        rowType = other.rowType;
        selected = other.selected;
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return OrderListExceptionViewHolder.class;
    }

    public OrderActionListener getHandler() {
        return handler;
    }
}
