package com.garroto.hippo.cart2.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the activity behind a promotion (its promotionExtra); the answer's data holds
 * promotionActivityLayer with the activity's linkUrl. The API name is given here (the first commit
 * lacks it).
 */
public class MtopBenefitExtraQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.benefit.extra.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String promotionExtra = "";

    public void setPromotionExtra(String promotionExtra) {
        this.promotionExtra = promotionExtra;
    }
}
