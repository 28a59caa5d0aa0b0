package com.garroto.hippo.comment.base.model;

/** Where the review rules are explained, and the label of the link to them. */
public class RateRuleInfo {
    public String url;
    public String tips;
}
