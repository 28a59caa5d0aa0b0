package com.garroto.hippo.comment.submitv3.model;

import com.garroto.hippo.comment.submit.model.SingleTag;

import java.util.ArrayList;
import java.util.List;

/** The tags a review block offers for one grade (action); allGood marks the set for a full grade. */
public class CommentDynamicTag {
    public int action;
    public boolean allGood;
    public List<SingleTag> tags = new ArrayList<>();

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public List<SingleTag> getTags() { return tags; }
    public void setTags(List<SingleTag> tags) { this.tags = tags; }
}
