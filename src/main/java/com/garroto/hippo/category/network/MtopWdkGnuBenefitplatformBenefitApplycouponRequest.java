package com.garroto.hippo.category.network;

import com.garroto.hippo.bizcomponent.coupon.request.SendCouponRequest;

/**
 * The coupon application (mtop.wdk.gnu.txdplatform.benefit.applycoupon) as the category pages
 * send it: the coupon request plus the coupon's template and source.
 */
public class MtopWdkGnuBenefitplatformBenefitApplycouponRequest extends SendCouponRequest {
    private String templateId;
    private String couponSource;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getCouponSource() {
        return couponSource;
    }

    public void setCouponSource(String couponSource) {
        this.couponSource = couponSource;
    }
}
