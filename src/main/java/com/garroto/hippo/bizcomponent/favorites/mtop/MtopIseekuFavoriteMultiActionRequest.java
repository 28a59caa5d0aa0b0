/*
 * A request object that applies several folder operations to one item in a single call. The API
 * name, version and flags are fixed and have getters only. The caller fills itemId, skuCode, ext
 * and operationStr.
 */
package com.garroto.hippo.bizcomponent.favorites.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the favourites service (mtop.iseeku.favorite.multiaction): applies a list of folder operations to one goods item (add to, move between or remove from folders).
 */
public class MtopIseekuFavoriteMultiActionRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.iseeku.favorite.multiaction";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String itemId;
    private String skuCode;
    private String ext;
    /**
     * All the operations travel as one string built by the caller, and this class neither encodes
     * nor parses it. Each of the four parameters stays null until its setter runs.
     */
    private String operationStr;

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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOperationStr() {
        return operationStr;
    }

    public void setOperationStr(String operationStr) {
        this.operationStr = operationStr;
    }
}
