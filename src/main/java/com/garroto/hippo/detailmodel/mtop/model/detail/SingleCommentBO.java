package com.garroto.hippo.detailmodel.mtop.model.detail;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** One comment of an item: who wrote it, what, and its pictures. */
public class SingleCommentBO {
    public String rateId;
    public String raterNick;
    public String raterLogo;
    public JSONObject userTags;
    public String purchaseTimeStr;
    public String content;
    public String tags;
    /** The words of the content shown highlighted. */
    public String highlightWords;
    public List<String> imageList;
}
