package com.garroto.hippo.order.model;

/**
 * Rating state of an order as the comment page broadcasts it in the "status" extra of
 * COMMENT_SUCCESS: 0 every item rated, 1 some items still unrated, 2 (no status) rating not done.
 */
public enum RateType {
    RATED(0),
    PART_RATED(1),
    RATING(2);

    private final int status;

    RateType(int status) {
        this.status = status;
    }

    /** The type of a broadcast status, or null for a status the comment page never sends. */
    public static RateType convert(int status) {
        for (RateType type : values()) {
            if (type.status == status) {
                return type;
            }
        }
        return null;
    }
}
