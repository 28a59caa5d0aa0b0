package com.garroto.hippo.detail.ultron.viewholder.module;

/** The jump belt: a line (icon, title, sub-title) that opens its link. */
public class JumpBeltModule {
    public String icon;
    public String title;
    public String subTitle;
    public String jumpUrl;
}
