/*
 * A row entity whose tracking key and background are set at construction, while its goods item or
 * service item is linked later through setters. Both items start as null, so a cell reading one
 * before it is set gets null.
 */
package com.garroto.hippo.comment.submitv3.entity;

import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;

/** A tag or text row of a block: it belongs to a goods item or to a service item. */
public class TagCommentDynamicEntity extends DynamicEntity {
    private CommentsDynamicTypeItem goodItem;
    private CommentsDynamicTypeItem serviceItem;

    public TagCommentDynamicEntity(String type, CommentsDynamicResult commentData, int bgType) {
        // This form leaves the tracking key null.
        this(type, null, commentData, bgType);
    }

    public TagCommentDynamicEntity(String type, String utKey, CommentsDynamicResult commentData, int bgType) {
        // The base constructor takes only the type and form, so the key and background follow
        // through setters.
        super(type, commentData);
        setUtKey(utKey);
        setBgType(bgType);
    }

    public CommentsDynamicTypeItem getGoodItem() { return goodItem; }
    public void setGoodItem(CommentsDynamicTypeItem goodItem) { this.goodItem = goodItem; }
    public CommentsDynamicTypeItem getServiceItem() { return serviceItem; }
    public void setServiceItem(CommentsDynamicTypeItem serviceItem) { this.serviceItem = serviceItem; }
}
