package com.garroto.hippo.detailmodel.mtop.model.detail;

/** One food tip (a cooking content for the item's material): its picture, title, link, content id and video flag. */
public class MateriaCookDO {
    public String picUrl;
    public String title;
    public String jumpUrl;
    public String contentId;
    public boolean ifVideo;
}
