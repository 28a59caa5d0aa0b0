/*
 * Holds the parameters of the mtop call named in API_NAME, which fetches a verify URL for a scene
 * and an optional card amount. The constructor sets the API name, version "1.0", and turns on both
 * NEED_ECODE and NEED_SESSION. getMtopWdkVerifyRequest fills a fresh instance, passes it with the
 * caller's callback to MtopRequestBuilder2, and calls build() without setting a request type.
 * Unlike the other request classes, every field, the flags included, has public accessors here.
 * Each accessor checks the $ipChange hook before touching its field.
 */
package com.garroto.hippo.pay.mtop;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopPayVerifyRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    private String API_NAME;
    private String VERSION;
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    private String verifyScene;

    public MtopPayVerifyRequest() {
        this.API_NAME = "mtop.hema.pay.verify.url.get";
        this.VERSION = "1.0";
        // This is the one request class among these that sets NEED_ECODE to true; the others leave
        // it false.
        this.NEED_ECODE = true;
        this.NEED_SESSION = true;
    }

    /**
     * verifyScene is always stored as given. cardAmount is copied only when non-empty: for "" or
     * null the field stays null, while "12.50" is stored as that string. No request type is set on
     * the builder.
     */
    public static void getMtopWdkVerifyRequest(String verifyScene, String cardAmount, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6424c3f6", new Object[]{verifyScene, cardAmount, callback});
            return;
        }

        MtopPayVerifyRequest mtopPayVerifyRequest = new MtopPayVerifyRequest();
        mtopPayVerifyRequest.setVerifyScene(verifyScene);

        if (!(TextUtils.isEmpty(cardAmount))) {
            mtopPayVerifyRequest.setCardAmount(cardAmount);
        }
        MtopRequest3.Builder builder = MtopRequestBuilder2.create(mtopPayVerifyRequest, callback);

        builder.build();
    }



    /**
     * API_NAME, VERSION and both flags are readable and writable here, so a caller holding an
     * instance can replace the constructor's values before passing it on.
     */
    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this});
        }
        return this.API_NAME;
    }

    /**
     * Replacing this changes which API the object names. The constructor's value is only a
     * starting default.
     */
    public void setAPI_NAME(String API_NAME) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("85191523", new Object[]{this, API_NAME});
            return;
        }

        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a81d7b97", new Object[]{this});
        }
        return this.VERSION;
    }

    public void setVERSION(String VERSION) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("62958027", new Object[]{this, VERSION});
            return;
        }

        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this});
        }
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6759b162", new Object[]{this, NEED_ECODE});
            return;
        }

        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("64348f02", new Object[]{this});
        }
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, NEED_SESSION});
            return;
        }

        this.NEED_SESSION = NEED_SESSION;
    }

    public String getVerifyScene() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("9decf0bc", new Object[]{this});
        }
        return this.verifyScene;
    }

    public void setVerifyScene(String verifyScene) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("376855a2", new Object[]{this, verifyScene});
            return;
        }

        this.verifyScene = verifyScene;
    }
    /**
     * Declared after the accessors but initialised like any other field: it is null until
     * setCardAmount runs, which getMtopWdkVerifyRequest does only for non-empty amounts.
     */
    private String cardAmount;
    public String getCardAmount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("874f063b", new Object[]{this});
        }
        return this.cardAmount;
    }

    public void setCardAmount(String cardAmount) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d97b489b", new Object[]{this, cardAmount});
            return;
        }

        this.cardAmount = cardAmount;
    }
}
