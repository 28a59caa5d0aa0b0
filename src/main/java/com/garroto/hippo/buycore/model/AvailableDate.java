package com.garroto.hippo.buycore.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A day on which an order can be delivered, with its time slots (from the time context's "dates"). */
public class AvailableDate {
    public String date;
    public String title;
    private final List<TimeSlot> timeSlots = new ArrayList<>();

    /** One delivery time slot: its id (sent back as the choice), its text, and whether it is chosen. */
    public static class TimeSlot {
        public String id;
        public String title;
        public boolean selected;
    }

    public static AvailableDate parse(JSONObject json) {
        AvailableDate date = new AvailableDate();
        date.date = json.getString("date");
        date.title = json.getString("title");
        JSONArray slots = json.getJSONArray("timeSlots");
        if (slots != null) {
            for (int i = 0; i < slots.size(); i++) {
                JSONObject slotJson = slots.getJSONObject(i);
                if (slotJson == null) {
                    continue;
                }
                TimeSlot slot = new TimeSlot();
                slot.id = slotJson.getString("id");
                slot.title = slotJson.getString("title");
                slot.selected = slotJson.getBooleanValue("selected");
                date.timeSlots.add(slot);
            }
        }
        return date;
    }

    /** The day as the picker's day column shows it (its title). */
    public String getDayText() {
        return title;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }
}
