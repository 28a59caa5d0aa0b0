package com.garroto.hippo.comment.evaluation.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the evaluation center's reviews the user wrote (rateList). The first commit names no API for it:
 * the name is given here, as the other galaxy requests name theirs.
 */
public class MtopWdkGalaxyCommentMyQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.galaxy.comment.my.query.ntxd";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
}
