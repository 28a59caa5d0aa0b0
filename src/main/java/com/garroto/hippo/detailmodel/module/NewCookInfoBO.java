package com.garroto.hippo.detailmodel.module;

/** One recipe of the item's recipe list: its picture, title, link, content id and whether it is a video. */
public class NewCookInfoBO {
    public String picUrl;
    public String title;
    public String linkUrl;
    public long contentId;
    public boolean ifVideo;
}
