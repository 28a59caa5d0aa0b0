package com.garroto.hippo.comment.evaluation.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the evaluation center's goods waiting for a review (orderList). The first commit names no API for it:
 * the name is given here, as the other galaxy requests name theirs.
 */
public class MtopWdkGalaxyCommentToBeReviewQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.galaxy.comment.tobereview.query.ntxd";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
}
