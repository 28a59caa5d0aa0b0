package com.garroto.hippo.cashier.pay;

/** The pay SDK's answer to a PayRequest: result status, result string, memo, and the cashier's tip. */
public class PayResultInfo {
    public final String resultStatus;
    public final String resultString;
    public final String memo;
    public final PayRequest payRequest;
    public String tipInfo;

    public PayResultInfo(String resultStatus, String resultString, String memo, PayRequest payRequest) {
        this.resultStatus = resultStatus;
        this.resultString = resultString;
        this.memo = memo;
        this.payRequest = payRequest;
    }
}
