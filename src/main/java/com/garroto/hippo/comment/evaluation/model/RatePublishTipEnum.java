package com.garroto.hippo.comment.evaluation.model;

/** Kinds of review hint, by the tipType the form answer gives. */
public enum RatePublishTipEnum {
    RATE_TASK(1),
    RATE_AI_ASK(2);

    public final int type;

    RatePublishTipEnum(int type) {
        this.type = type;
    }
}
