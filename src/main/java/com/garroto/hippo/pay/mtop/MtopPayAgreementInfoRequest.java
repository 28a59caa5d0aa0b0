/*
 * Holds the parameters of the mtop call named in API_NAME for one buyer and agreement code. The
 * constructor fixes the API name, version "1.0" and the session flag. getPayAgreementInfo fills
 * buyerId and agreementCode, passes the object with the caller's callback to MtopRequestBuilder2,
 * sets request type 6 and calls build(). Each getter and setter checks the $ipChange hook before
 * touching its field.
 */
package com.garroto.hippo.pay.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopPayAgreementInfoRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    private String API_NAME;
    /**
     * Never assigned, so it stays false. Among these request classes, only MtopPayVerifyRequest
     * sets it true.
     */
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    private String VERSION;
    private String agreementCode;
    private String buyerId;

    public MtopPayAgreementInfoRequest() {
        this.API_NAME = "mtop.hema.pay.agreement.get";
        this.VERSION = "1.0";
        this.NEED_SESSION = true;
    }

    /**
     * Static entry point. Each call makes a fresh request object, so nothing is shared between
     * calls, and buyerId and agreementCode are stored as given, null included.
     */
    public static void getPayAgreementInfo(String buyerId, String agreementCode, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("133661e6", new Object[]{buyerId, agreementCode, callback});
            return;
        }

        MtopPayAgreementInfoRequest mtopPayAgreementInfoRequest = new MtopPayAgreementInfoRequest();
        mtopPayAgreementInfoRequest.setBuyerId(buyerId);
        mtopPayAgreementInfoRequest.setAgreementCode(agreementCode);

        MtopRequestBuilder2 builder = MtopRequestBuilder2.create(mtopPayAgreementInfoRequest, callback);

        // Type 6 is set before build(); the sibling request classes set 7, 8 and 9 at the same
        // step.
        builder.setRequestType(6);
        builder.build();
    }

    public String getAgreementCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("6388aa38", new Object[]{this});
        }
        return this.agreementCode;
    }

    public void setAgreementCode(String agreementCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("422c7ea6", new Object[]{this, agreementCode});
            return;
        }

        this.agreementCode = agreementCode;
    }

    public String getBuyerId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("59117401", new Object[]{this});
        }
        return this.buyerId;
    }

    public void setBuyerId(String buyerId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d02094fd", new Object[]{this, buyerId});
            return;
        }

        this.buyerId = buyerId;
    }
}
