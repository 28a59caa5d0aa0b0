package com.garroto.hippo.comment.submitv3.entity;

import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;

/** The goods row of a goods block: the item reviewed and its place in the form. */
public class ItemDynamicEntity extends DynamicEntity {
    private CommentsDynamicTypeItem goodItem;
    private int position;

    public ItemDynamicEntity(String type, CommentsDynamicResult commentData, int bgType) {
        super(type, commentData);
        setBgType(bgType);
    }

    public CommentsDynamicTypeItem getGoodItem() { return goodItem; }
    public void setGoodItem(CommentsDynamicTypeItem goodItem) { this.goodItem = goodItem; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}
