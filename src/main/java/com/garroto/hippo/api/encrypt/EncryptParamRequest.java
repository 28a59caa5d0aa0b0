package com.garroto.hippo.api.encrypt;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Encrypts the sharer's parameters (user, item, source, city) for an item's share link
 * (ShareBusiness.encryptParam). The first commit does not name the API; mtop.wdk.api.encrypt.param
 * follows the package and class name.
 */
public class EncryptParamRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.api.encrypt.param";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String enParam;

    public void setEnParam(String enParam) {
        this.enParam = enParam;
    }
}
