package com.garroto.hippo.order.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One step of an order's fulfilment status list (fulfillOrderStatusList): its name, time and description. */
public class DeliverInfo {
    public String title;
    public String time;
    public String desc;

    /** Entries that are not objects are skipped. */
    public static List<DeliverInfo> createInfoList(JSONArray statusList) {
        List<DeliverInfo> infoList = new ArrayList<>();
        for (int i = 0; statusList != null && i < statusList.length(); i++) {
            JSONObject status = statusList.optJSONObject(i);
            if (status != null) {
                DeliverInfo info = new DeliverInfo();
                info.title = status.optString("title");
                info.time = status.optString("time");
                info.desc = status.optString("desc");
                infoList.add(info);
            }
        }
        return infoList;
    }
}
