package com.garroto.hippo.comment.evaluation.model;

/** The hint shown above a review block: a rate task or a question someone asked about the item. */
public class RatePublishTipDTO {
    /** One of the RatePublishTipEnum types. */
    public int tipType;
    public String textTip;
    public String picTip;
    public String askUserIcon;
    public String askUserNick;
}
