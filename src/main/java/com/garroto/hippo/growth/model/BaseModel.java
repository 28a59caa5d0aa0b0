package com.garroto.hippo.growth.model;

/**
 * What a growth resource shows: title, sub-title, picture, button text, the link the bar or popup
 * opens (linkUrl) and the web page it preloads and opens (webUrl).
 */
public class BaseModel {
    public String title;
    public String subTitle;
    public String picUrl;
    public String buttonText;
    public String linkUrl;
    public String webUrl;

    public String getWebUrl() {
        return webUrl;
    }
}
