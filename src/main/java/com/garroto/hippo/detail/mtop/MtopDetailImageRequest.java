package com.garroto.hippo.detail.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The picture detail (HTML) of an item.
 * The first commit does not name the API; mtop.detail.image follows the class name.
 */
public class MtopDetailImageRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.detail.image";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private long id;

    public void setId(long id) {
        this.id = id;
    }
}
