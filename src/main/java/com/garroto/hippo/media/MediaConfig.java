package com.garroto.hippo.media;

/** What a pick may give: where from, whether videos, cropping, and how many at most. */
public class MediaConfig {

    public enum Type {
        /** The user chooses between the album and the camera. */
        POP_ALBUM_OR_CAMERA
    }

    public final Type type;
    public boolean allowVideo = true;
    public boolean allowCrop;
    public int maxCount = 1;

    public MediaConfig(Type type) {
        this.type = type;
    }
}
