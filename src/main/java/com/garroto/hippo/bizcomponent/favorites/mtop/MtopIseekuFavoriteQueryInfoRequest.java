package com.garroto.hippo.bizcomponent.favorites.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the favourites service (mtop.iseeku.favorite.queryinfo): asks whether, and in which folders, a goods item is a favourite.
 */
public class MtopIseekuFavoriteQueryInfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.iseeku.favorite.queryinfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String skuCode;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }
}
