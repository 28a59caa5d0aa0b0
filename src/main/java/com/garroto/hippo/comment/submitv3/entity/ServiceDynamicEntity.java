/*
 * A row entity that holds a title and the service item it grades, on top of the base type and
 * form. The tracking key and background are set during construction, and the title and item cannot
 * change afterwards.
 */
package com.garroto.hippo.comment.submitv3.entity;

import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;

/** A graded row (service stars or recommend score) for one service block. */
public class ServiceDynamicEntity extends DynamicEntity {
    private final String title;
    private final CommentsDynamicTypeItem serviceItem;

    public ServiceDynamicEntity(String type, String title, CommentsDynamicResult commentData,
                                CommentsDynamicTypeItem serviceItem, int bgType) {
        // This form leaves the tracking key null.
        this(type, title, null, commentData, serviceItem, bgType);
    }

    public ServiceDynamicEntity(String type, String title, String utKey, CommentsDynamicResult commentData,
                                CommentsDynamicTypeItem serviceItem, int bgType) {
        // The base constructor takes only the type and form, so the key and background are set
        // right after it.
        super(type, commentData);
        this.title = title;
        this.serviceItem = serviceItem;
        setUtKey(utKey);
        setBgType(bgType);
    }

    public String getTitle() { return title; }
    public CommentsDynamicTypeItem getServiceItem() { return serviceItem; }
}
