package com.garroto.hippo.buycore.component.pack;

/** One item of a package on the delivery-time picker: its title and picture. */
public class Item {
    public String title;
    public String pic;
}
