package com.garroto.hippo.media;

/** A picked picture: its local file. */
public class ImageInfo {

    public String picPath;

    public ImageInfo(String picPath) {
        this.picPath = picPath;
    }
}
