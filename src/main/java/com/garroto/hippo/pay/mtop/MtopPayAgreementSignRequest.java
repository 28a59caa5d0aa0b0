/*
 * Holds the parameters of the mtop call named in API_NAME for signing an agreement. The
 * constructor fixes the API name, version "1.0" and the session flag, and leaves NEED_ECODE false.
 * getPayAgreementSign fills buyerId and agreementCode on a fresh instance, passes it with the
 * caller's callback to MtopRequestBuilder2, tags it with request type 7 and calls build(). Each
 * getter and setter checks the $ipChange hook before touching its field.
 */
package com.garroto.hippo.pay.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopPayAgreementSignRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    private String API_NAME;
    private String agreementCode;
    private String buyerId;
    /**
     * getPayAgreementSign never fills this field, so it stays null unless a caller sets it through
     * setContext on an instance of its own.
     */
    private String context;
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    private String VERSION;

    public MtopPayAgreementSignRequest(){
        this.API_NAME = "mtop.hema.pay.agreement.sign";
        this.VERSION = "1.0";
        this.NEED_SESSION = true;
    }

    /**
     * Same steps as MtopPayAgreementInfoRequest.getPayAgreementInfo, but with request type 7.
     * buyerId and agreementCode are stored without checks, so null or empty values pass straight
     * to the builder.
     */
    public static void getPayAgreementSign(String buyerId, String agreementCode, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7e14e0f5", new Object[]{buyerId, agreementCode, callback});
            return;
        }
        MtopPayAgreementSignRequest mtopPayAgreementSignRequest = new MtopPayAgreementSignRequest();
        mtopPayAgreementSignRequest.setBuyerId(buyerId);
        mtopPayAgreementSignRequest.setAgreementCode(agreementCode);

        MtopRequestBuilder2 builder = MtopRequestBuilder2.create(mtopPayAgreementSignRequest, callback);

        // The type must be set before build(), since build() is the last call made on the builder.
        builder.setRequestType(7);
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
    public String getContext() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d7dc9320", new Object[]{this});
        }
        return this.context;
    }
    public void setContext(String context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2ab959be", new Object[]{this, context});
            return;
        }
        this.context = context;
    }
}
