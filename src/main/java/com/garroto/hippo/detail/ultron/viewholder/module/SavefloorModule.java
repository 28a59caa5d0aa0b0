package com.garroto.hippo.detail.ultron.viewholder.module;

/** The save floor of the detail page (savefloorBo): what the user saves on the item and a link to more. */
public class SavefloorModule {
    public String title;
    public String subTitle;
    public String jumpUrl;
}
