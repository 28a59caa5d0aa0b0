package com.garroto.hippo.search.model;

import java.io.Serializable;

/** A promotion tab of the add-on search (an activity of a multi-buy): its id and text. */
public class PromotionFilter implements Serializable {
    public String actId;
    public String promotionText;
}
