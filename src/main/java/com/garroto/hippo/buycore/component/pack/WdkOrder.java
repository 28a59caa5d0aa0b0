/*
 * Holds one picker entry's items, its current delivery time and its package JSON; the send time is
 * replaced whole by updateSendTime each time the caller has a new time context, never edited in
 * place.
 */
package com.garroto.hippo.buycore.component.pack;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.buycore.model.SendTime;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

/** One order (or package) on the delivery-time picker: its items, its delivery time and its package data. */
public class WdkOrder {
    private final List<Item> items;
    /**
     * A null context gives no dates, so until updateSendTime runs the picker finds an empty day
     * list here rather than a null send time.
     */
    private SendTime sendTime = new SendTime(null, false, "", null);
    private JSONObject packageItem;

    public WdkOrder(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    public void updateSendTime(JSONObject context, boolean recommendOpen, String selectDesc, IDMComponent component) {
        this.sendTime = new SendTime(context, recommendOpen, selectDesc, component);
    }

    public SendTime getSendTime() {
        return sendTime;
    }

    public void setPackageItem(JSONObject packageItem) {
        this.packageItem = packageItem;
    }

    public JSONObject getPackageItem() {
        return packageItem;
    }
}
