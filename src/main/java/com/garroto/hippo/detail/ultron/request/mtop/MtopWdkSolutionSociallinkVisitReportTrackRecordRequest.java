package com.garroto.hippo.detail.ultron.request.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Reports a visit that came from a shared link (its track id and promotion).
 * The first commit does not name the API; mtop.wdk.solution.sociallink.visit.report.track.record follows the class name.
 */
public class MtopWdkSolutionSociallinkVisitReportTrackRecordRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.solution.sociallink.visit.report.track.record";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String hmTrackId;
    private long promotionType;
    private String promotionId;

    public void setHmTrackId(String hmTrackId) {
        this.hmTrackId = hmTrackId;
    }

    public void setPromotionType(long promotionType) {
        this.promotionType = promotionType;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }
}
