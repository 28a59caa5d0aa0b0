package com.garroto.hippo.detail.minidetail.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the mini detail page of an item: the anchor item and the cards shown under it. The
 * first commit does not name this API; the name follows the detail requests' naming.
 */
public class MtopWdkDetailMiniQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.detail.mini.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String itemId;
    public String shopId;
}
