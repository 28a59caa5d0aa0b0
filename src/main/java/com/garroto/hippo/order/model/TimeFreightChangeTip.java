package com.garroto.hippo.order.model;

/** A tip that moving the delivery changes the fee: its text and colours (#RRGGBB). */
public class TimeFreightChangeTip {
    public String text;
    public String fontColor;
    public String backgroundColor;
}
