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
}
