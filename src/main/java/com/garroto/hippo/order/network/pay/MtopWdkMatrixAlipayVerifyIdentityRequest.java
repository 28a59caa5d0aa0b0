/*
 * Request body that opens a biometric identity check, carrying only the device's environment data
 * as one string.
 */
package com.garroto.hippo.order.network.pay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Starts an identity verification (biometric pay) with the device's environment data. */
public class MtopWdkMatrixAlipayVerifyIdentityRequest implements IMTOPDataObject {
    /**
     * API_NAME can be replaced through setAPI_NAME; VERSION and the flags cannot.
     */
    private String API_NAME = "mtop.wdk.matrix.alipay.verifyidentity";
    private String VERSION = "1.0";
    /**
     * Both ecode and a session are required.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * envData has no default; without setEnvData it stays null.
     */
    private String envData;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getEnvData() {
        return envData;
    }

    public void setEnvData(String envData) {
        this.envData = envData;
    }
}
