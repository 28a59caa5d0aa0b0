package com.garroto.hippo.comment.evaluation.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the user's rate task (the goods waiting for a review and the banner link). The API
 * name follows the class name, as the other galaxy requests do.
 */
public class MtopWdkGalaxyRateTaskSkuQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.galaxy.ratetask.sku.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
}
