package com.garroto.hippo.cart2.mtop.collect;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Moves cart items to the favourites: the item ids (targets, comma separated) and a snapshot of
 * each item's cart fields (ext). The answer's data maps each item id to "true" when it was
 * collected. The API name is given here (the first commit lacks it).
 */
public class MtopCartCollectRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.cart.collect";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private long buyerId;
    public String targets = "";
    public String ext = "";

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }
}
