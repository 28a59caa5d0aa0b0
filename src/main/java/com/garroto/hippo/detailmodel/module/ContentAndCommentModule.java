package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

/** The detail page's comments block: the item's comments (commentModule) in a card of the given corners. */
public class ContentAndCommentModule extends DetailBaseModule {
    public String cornerType;
    public CommentBigModule commentModule;

    public ContentAndCommentModule(JSONObject data) {
        super(data);
        cornerType = data.getString("cornerType");
        JSONObject comments = data.getJSONObject("commentModule");
        if (comments != null) {
            commentModule = comments.toJavaObject(CommentBigModule.class);
        }
    }
}
