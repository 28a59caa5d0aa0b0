package com.garroto.hippo.cashier.pay;

/**
 * A payment the cashier hands to the pay SDK: the signed action parameters, the pages to return
 * to after success, failure or an unknown result, and the server's error message.
 */
public class PayRequest {
    public String actionParams;
    public String successReturnUrl;
    public String failReturnUrl;
    public String unknownReturnUrl;
    public String errorMessage;

    public String getActionParams() {
        return actionParams;
    }

    public String getSuccessReturnUrl() {
        return successReturnUrl;
    }

    public String getFailReturnUrl() {
        return failReturnUrl;
    }

    public String getUnknownReturnUrl() {
        return unknownReturnUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
