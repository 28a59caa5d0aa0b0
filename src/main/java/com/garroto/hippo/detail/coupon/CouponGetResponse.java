package com.garroto.hippo.detail.coupon;

/** The answer of a coupon claim: "true" in success, else the server's message. */
public class CouponGetResponse {
    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
