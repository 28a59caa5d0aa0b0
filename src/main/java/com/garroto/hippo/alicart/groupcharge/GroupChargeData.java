package com.garroto.hippo.alicart.groupcharge;

import java.util.List;

/** The checked cart items split into the payment groups that must be settled apart. */
public class GroupChargeData {
    private final String title;
    private final List<GroupChargeItem> items;

    public GroupChargeData(String title, List<GroupChargeItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<GroupChargeItem> getItems() {
        return items;
    }
}
