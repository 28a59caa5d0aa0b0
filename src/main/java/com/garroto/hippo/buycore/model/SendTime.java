package com.garroto.hippo.buycore.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * An order's delivery time: the days and slots its time context offers, whether the recommended
 * time is on, the text of the current choice, and the send-time component the choice goes to.
 */
public class SendTime {
    private final DateInfo dateInfo = new DateInfo();
    public boolean recommendOpen;
    public String selectDesc;
    public IDMComponent component;

    /** The days of the time context. */
    public static class DateInfo {
        private final List<AvailableDate> availableDates = new ArrayList<>();

        public List<AvailableDate> getAvailableDates() {
            return availableDates;
        }
    }

    public SendTime(JSONObject context, boolean recommendOpen, String selectDesc, IDMComponent component) {
        this.recommendOpen = recommendOpen;
        this.selectDesc = selectDesc;
        this.component = component;
        JSONArray dates = context == null ? null : context.getJSONArray("dates");
        if (dates != null) {
            for (int i = 0; i < dates.size(); i++) {
                JSONObject date = dates.getJSONObject(i);
                if (date != null) {
                    dateInfo.availableDates.add(AvailableDate.parse(date));
                }
            }
        }
    }

    public DateInfo getDateInfo() {
        return dateInfo;
    }
}
