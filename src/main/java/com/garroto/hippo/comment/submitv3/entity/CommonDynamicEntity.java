package com.garroto.hippo.comment.submitv3.entity;

import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;

/** A row that shows the form itself: banner, label or divider. */
public class CommonDynamicEntity extends DynamicEntity {
    public CommonDynamicEntity(String type, CommentsDynamicResult commentData) {
        super(type, commentData);
    }
}
