package com.garroto.hippo.order.model;

import java.util.List;

/** One day an order's delivery can move to: its date, label, time slots and the fee-change tip of moving. */
public class AvailableDateTimeSlice {
    public String date;
    public String displayLabel;
    public List<Timeslice> availableTimes;
    public TimeFreightChangeTip timeFreightChangeTip;

    /** A time slot of the day; transportLevel 1 shows its transportDetail under it. */
    public static class Timeslice {
        public String timeSlot;
        public String fulfillTag;
        public int transportLevel;
        public String transportDetail;
    }
}
