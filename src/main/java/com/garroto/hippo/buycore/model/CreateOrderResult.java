package com.garroto.hippo.buycore.model;

/**
 * The created order, as the create-order answer's "data" gives it: the order ids and how it is
 * paid (cashier type, Alipay order and signed string, next page).
 */
public class CreateOrderResult {
    public String bizOrderId;
    public String alipayOrderId;
    public String signStr;
    public String cashierType;
    public String nextUrl;
    public String backUrl;
    public boolean simplePay;
    public boolean partSuccess;
    public String payResponseCode;
    public String payOptionId;

    public String getPayOptionId() {
        return payOptionId;
    }
}
