package com.garroto.hippo.comment.submitsuccess.model;

import java.io.Serializable;

/** A goods line of a reviewed order (CommentsItem.subOrderList). */
public class CommentGoodsItem implements Serializable {
}
