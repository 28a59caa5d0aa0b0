package com.garroto.hippo.alicart.groupcharge;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

/** One payment group of the checked cart items: its name, item count, total (cents) and items. */
public class GroupChargeItem {
    private final String title;
    private final int quantity;
    private final long price;
    private final List<IDMComponent> components;

    public GroupChargeItem(String title, int quantity, long price, List<IDMComponent> components) {
        this.title = title;
        this.quantity = quantity;
        this.price = price;
        this.components = components;
    }

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getPrice() {
        return price;
    }

    /** What the group's settle event carries: the group's items. */
    public Object getEventParams() {
        return components;
    }
}
