package com.garroto.hippo.order.model;

import java.util.List;

/** The answer of a delivery-time query: the days an order can move to. */
public class AvailableDateTimeSliceData {
    public List<AvailableDateTimeSlice> result;
}
