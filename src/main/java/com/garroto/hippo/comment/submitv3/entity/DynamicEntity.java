package com.garroto.hippo.comment.submitv3.entity;

import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;

/**
 * One row of the review form: the cell type that shows it (CellAdapterFactory's keys), the form it
 * belongs to, its tracking key and its background (BaseCell.applyBackground: 0 a whole card, 1 its top, 2 its
 * middle, 3 its bottom, 4 a tinted card).
 */
public class DynamicEntity {
    private final String type;
    private final CommentsDynamicResult commentData;
    private String utKey;
    private int bgType;

    public DynamicEntity(String type, CommentsDynamicResult commentData) {
        this.type = type;
        this.commentData = commentData;
    }

    public String getType() { return type; }
    public CommentsDynamicResult getCommentData() { return commentData; }
    public String getUtKey() { return utKey; }
    public void setUtKey(String utKey) { this.utKey = utKey; }
    public int getBgType() { return bgType; }
    public void setBgType(int bgType) { this.bgType = bgType; }
}
