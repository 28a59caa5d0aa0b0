package com.garroto.hippo.alicart.groupcharge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.cart2.CartManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Group payment: checked items whose fields name different mutex groups (e.g. a partner's items
 * and the store's) can't be paid in one order; they are settled group by group. A group is named
 * by its items' groupTitle (else the mutex), its total is the items' pay.price (cents) times their
 * quantity.
 */
public class GroupChargeHelper {

    public static String getMutex(IDMComponent component) {
        return component.getFields() == null ? null : component.getFields().getString("mutex");
    }

    public static String getExclude(IDMComponent component) {
        return component.getFields() == null ? null : component.getFields().getString("exclude");
    }

    private static Map<String, List<IDMComponent>> groups(List<IDMComponent> components) {
        Map<String, List<IDMComponent>> groups = new LinkedHashMap<>();
        for (IDMComponent component : components) {
            String mutex = getMutex(component);
            String key = TextUtils.isEmpty(mutex) ? "" : mutex;
            List<IDMComponent> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(component);
        }
        return groups;
    }

    /** Whether the items fall into more than one payment group. */
    public static boolean canGroupCharge(CartManager manager, List<IDMComponent> components) {
        return components != null && groups(components).size() > 1;
    }

    public static GroupChargeData buildGroupChargeData(CartManager manager, List<IDMComponent> components) {
        List<GroupChargeItem> items = new ArrayList<>();
        for (Map.Entry<String, List<IDMComponent>> group : groups(components).entrySet()) {
            int quantity = 0;
            long total = 0;
            String title = group.getKey();
            for (IDMComponent component : group.getValue()) {
                JSONObject fields = component.getFields();
                int count = Math.max(1, fields.getIntValue("quantity"));
                quantity += count;
                JSONObject pay = fields.getJSONObject("pay");
                total += (pay == null ? 0L : pay.getLongValue("price")) * count;
                if (!TextUtils.isEmpty(fields.getString("groupTitle"))) {
                    title = fields.getString("groupTitle");
                }
            }
            items.add(new GroupChargeItem(title, quantity, total, group.getValue()));
        }
        return new GroupChargeData("分开结算", items);
    }
}
