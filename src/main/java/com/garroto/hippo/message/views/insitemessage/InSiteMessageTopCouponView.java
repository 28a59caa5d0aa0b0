package com.garroto.hippo.message.views.insitemessage;

import android.content.Context;

import com.garroto.hippo.message.model.InSiteMessageParam;

/** The top in-site message of a coupon: the coupon's line stands under the title. */
public class InSiteMessageTopCouponView extends InSiteMessageTopMarketView {

    public InSiteMessageTopCouponView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence textOf(InSiteMessageParam param) {
        InSiteMessageParam.CouponInfo coupon = param.getCouponInfo();
        return coupon != null && coupon.getContent() != null ? coupon.getContent() : param.getText();
    }
}
