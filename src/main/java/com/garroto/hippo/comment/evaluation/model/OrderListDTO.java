package com.garroto.hippo.comment.evaluation.model;

import com.garroto.hippo.comment.submitsuccess.model.CommentGoodsItem;

import java.io.Serializable;
import java.util.List;

/** An order with goods waiting for a review: the evaluation center's pending list, a review entry (CommentsItem) carries it. */
public class OrderListDTO implements Serializable {
    public Long bizOrderId;
    public String orderCreateTime;
    public List<CommentGoodsItem> subOrderList;
}
