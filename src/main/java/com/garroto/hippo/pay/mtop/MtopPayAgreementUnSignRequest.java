/*
 * Holds the parameters of the mtop call named in API_NAME for removing an agreement. The
 * constructor fixes the API name, version "1.0" and the session flag, and leaves NEED_ECODE false.
 * getpPayAgreementUnSign fills buyerId and agreementNo on a fresh instance, passes it with the
 * callback to MtopRequestBuilder2, sets request type 8 and calls build(). Accessors check the
 * $ipChange hook first.
 */
package com.garroto.hippo.pay.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopPayAgreementUnSignRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;

    private String API_NAME;
    /**
     * Keyed by an agreement number, where the info and sign requests carry agreementCode instead.
     */
    private String agreementNo;
    private String buyerId;
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    private String VERSION;

    public MtopPayAgreementUnSignRequest(){
        this.API_NAME = "mtop.hema.pay.agreement.unsign";
        this.VERSION = "1.0";
        this.NEED_SESSION = true;
    }

    /**
     * Builds a new object on every call, so separate calls share no state. Both arguments are
     * stored as given, with no null or empty check, before the builder is tagged with type 8.
     */
    public static void getpPayAgreementUnSign(String buyerId, String agreementNo, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9077eb2", new Object[]{buyerId, agreementNo, callback});
            return;
        }
        MtopPayAgreementUnSignRequest mtopPayAgreementUnSignRequest = new MtopPayAgreementUnSignRequest();
        mtopPayAgreementUnSignRequest.setBuyerId(buyerId);
        mtopPayAgreementUnSignRequest.setAgreementNo(agreementNo);

        MtopRequestBuilder2 builder = MtopRequestBuilder2.create(mtopPayAgreementUnSignRequest, callback);

        builder.setRequestType(8);
        builder.build();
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

    public String getAgreementNo() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e46489e4", new Object[]{this});
        }
        return this.agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bfe3e17a", new Object[]{this, agreementNo});
            return;
        }
        this.agreementNo = agreementNo;
    }

}
