package com.garroto.hippo.detailmodel.module;

import com.garroto.hippo.detailmodel.mtop.model.detail.SingleCommentBO;

import java.util.List;

/** The comments block of an item: good rate, count and the first comments. */
public class CommentBigModule {
    public String goodEvaluateRate;
    public String totalCountContent;
    /** Whether the comments were picked by the recommender; passed on to the comment list. */
    public String fromAlgo;
    public List<SingleCommentBO> singleCommentBOList;
    /** The block's style ("v4": the rating and the new tag row), its count text, tags and exposure tracking. */
    public String version;
    public String totalCountDesc;
    public String goodEvaluateRateDecimal;
    public List<CommentTagBO> commentTags;
    public com.alibaba.fastjson.JSONObject expTrackParams;
}
