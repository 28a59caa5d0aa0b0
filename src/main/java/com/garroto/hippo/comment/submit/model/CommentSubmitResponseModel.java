package com.garroto.hippo.comment.submit.model;

/** Answer to a review submission: the ids of the reviews made and how many went through. */
public class CommentSubmitResponseModel {
    public String rateIds;
    public int successCount;
    public int goodCommentCount;

    public int getSuccessCount() { return successCount; }
}
