/*
 * Display data for one product row, mapped from JSON. Every value is kept as a string and shown or
 * formatted by SubmitInterceptItemAdapter.
 */
package com.garroto.hippo.cart2.submitintercept;

import androidx.annotation.Keep;

@Keep
public class SubmitInterceptItem {
    public String itemId;
    public String limitDesc;
    public String originPrice;
    public String picUrl;
    public String price;
    public String priceUnit;
    public String quantity;
    public SubmitInterceptTag tag;
    public String title;
}
