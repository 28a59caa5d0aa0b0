package com.garroto.hippo.comment.submitsuccess.model;

import java.io.Serializable;

/** A goods line of an order (CommentsItem.subOrderList, OrderListDTO.subOrderList). */
public class CommentGoodsItem implements Serializable {
    public String title;
    public String picUrl;
}
