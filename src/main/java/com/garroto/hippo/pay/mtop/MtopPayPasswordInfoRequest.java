/*
 * Holds the parameters of the mtop call named in API_NAME, which asks about the user's trade
 * password. The constructor fixes the API name, version "1.0" and the session flag, leaving
 * NEED_ECODE false. Two static overloads fill a fresh instance and pass it with the caller's
 * callback to MtopRequestBuilder2, then call build(). The short form sets only type and request
 * type 9. The long form sets type, scene and cardAmount but no request type. Accessors check the
 * $ipChange hook first.
 */
package com.garroto.hippo.pay.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopPayPasswordInfoRequest  implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    private String API_NAME;
    private String VERSION;
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    /**
     * type, scene and cardAmount are the request parameters; the constructor leaves all three
     * null.
     */
    private String type;
    private String scene;
    private String cardAmount;

    public MtopPayPasswordInfoRequest() {
        this.API_NAME = "mtop.hema.trade.password.confirmHasPassword";
        this.VERSION = "1.0";
        this.NEED_SESSION = true;
    }


    /**
     * Short form: only type is set, so scene and cardAmount stay null, and the builder is tagged
     * with request type 9 before build().
     */
    public static void getPayPasswordInfo(String type, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("79e1ba11", new Object[]{type, callback});
            return;
        }

        MtopPayPasswordInfoRequest mtopPayPasswordInfoRequest = new MtopPayPasswordInfoRequest();
        mtopPayPasswordInfoRequest.setType(type);

        MtopRequestBuilder2 builder = MtopRequestBuilder2.create(mtopPayPasswordInfoRequest, callback);

        builder.setRequestType(9);
        builder.build();
    }

    /**
     * Long form: sets all three fields but never calls setRequestType, so the builder keeps
     * whatever type create gave it. cardAmount is stored as given, so an empty amount is sent,
     * unlike in MtopPayVerifyRequest, which skips empty amounts.
     */
    public static void getPayPasswordInfo(String type, String scene, String cardAmount, MtopCallback2 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b192525", new Object[]{type, scene, cardAmount, callback});
            return;
        }
        MtopPayPasswordInfoRequest mtopPayPasswordInfoRequest = new MtopPayPasswordInfoRequest();
        mtopPayPasswordInfoRequest.setType(type);
        mtopPayPasswordInfoRequest.setScene(scene);
        mtopPayPasswordInfoRequest.setCardAmount(cardAmount);
        MtopRequest3.Builder builder = MtopRequestBuilder2.create(mtopPayPasswordInfoRequest, callback);
        builder.build();
    }
    public String getType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("13e5e549", new Object[]{this});
        }
        return this.type;
    }

    public void setType(String type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fd56044d", new Object[]{this, type});
            return;
        }

        this.type = type;
    }

    public String getScene() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("6a7731e3", new Object[]{this});
        }
        return this.scene;
    }

    public void setScene(String scene) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9147a05b", new Object[]{this, scene});
            return;
        }

        this.scene = scene;
    }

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
