package com.garroto.hippo.detailmodel.module;

import java.util.List;

/** The detail answer's picture detail module (detailWeb): its pictures, or the HTML they come from. */
public class DetailDetailModule {
    public List<WebPic> webPicBOList;
    public String pcDescContent;

    /** One picture of the item's description, with the page it belongs to (for tracking). */
    public static class WebPic {
        public String picUrl;
        public String type;
        public String pageId;
        public String pageVersion;
    }
}
