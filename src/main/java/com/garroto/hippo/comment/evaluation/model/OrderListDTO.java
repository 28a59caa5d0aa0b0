package com.garroto.hippo.comment.evaluation.model;

import java.io.Serializable;

/** An order of the reviews list, as a review entry (CommentsItem) carries it. */
public class OrderListDTO implements Serializable {
}
