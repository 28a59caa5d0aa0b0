package com.garroto.hippo.comment.submit.model;

/** The banner picture shown at the top of the review form. */
public class ResourcePicDTO {
    public String picUrl;

    public String getPicUrl() { return picUrl; }
}
