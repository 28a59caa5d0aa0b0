package com.garroto.hippo.order.model;

/** An order related to the one being paid: its id, paid total in cents and number of items. */
public class RelevanceResult {
    public String bizOrderId;
    public long actTotalFee;
    public int orderCnt;
}
