package com.garroto.hippo.order.model;

/** The sign-for detail of a delivered order (the "SignDetail" value of the detail card's event). */
public class SignDetail {
    public String title;
    public String content;
}
