/*
 * Unlike the field-based requests, this sets its API name, version and flags through MtopRequest's
 * setters in its constructor.
 */
package com.garroto.hippo.cart2.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public class MtopCouponApplyRequest extends MtopRequest implements IMTOPDataObject {

    public MtopCouponApplyRequest() {
        setApiName("mtop.wdk.gnu.txdplatform.benefit.applycoupon");
        setVersion("1.0");
        setNeedSession(true);
        setNeedEcode(false);
    }
}
