package com.garroto.hippo.search.model;

/**
 * The picture behind the results' title bar: its type (1 hot rank, 2 ad window), picture, whether
 * it fades as the list scrolls, and the placeholder shown while it loads.
 */
public class HeaderBgModel {
    private final int type;
    private final String picUrl;
    private final boolean alphaWhenScroll;
    private final int placeholderRes;

    public HeaderBgModel(int type, String picUrl, boolean alphaWhenScroll, int placeholderRes) {
        this.type = type;
        this.picUrl = picUrl;
        this.alphaWhenScroll = alphaWhenScroll;
        this.placeholderRes = placeholderRes;
    }

    public int getType() {
        return type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isAlphaWhenScroll() {
        return alphaWhenScroll;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }
}
