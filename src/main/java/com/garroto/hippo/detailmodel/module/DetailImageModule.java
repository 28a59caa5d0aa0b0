package com.garroto.hippo.detailmodel.module;

/** One picture taken from the item's HTML description. */
public class DetailImageModule {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
