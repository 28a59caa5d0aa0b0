package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A picture entry of a classification (scene type 1): image, title and the link it opens.
 */
public class CatPicResource implements Serializable {
    public String linkUrl;
    public String picUrl;
    public String title;
    public JSONObject trackParams;
}
