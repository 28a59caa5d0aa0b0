/*
 * Carries the parameters of a coupon-claim request for the mtop API named in API_NAME at VERSION,
 * with both NEED flags set to true. Callers fill the coupon id, identity number and asac through
 * setters, and fill the channel, source, shop, scene and uuid fields directly. Only identityNumber
 * can be read back through a getter.
 */
package com.garroto.hippo.bizcomponent.coupon.request;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 领取优惠券
 */
public class SendCouponRequest implements IMTOPDataObject {

    /**
     * When set, each accessor forwards to this handler instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private String API_NAME = "mtop.wdk.gnu.txdplatform.benefit.applycoupon";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public String getIdentityNumber() {
        IpChange $ipChange = SendCouponRequest.$ipChange;
        if($ipChange instanceof IpChange){return (String) $ipChange.ipc$dispatch("350f647c",new Object[]{this});}

        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        IpChange $ipChange = SendCouponRequest.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("7da94c7a",new Object[]{this, identityNumber});return;}

        this.identityNumber = identityNumber;
    }

    private String identityNumber;//券id
    /**
     * 优惠券id
     */
    private String couponId;

    public void setCouponId(String couponId) {
        IpChange $ipChange = SendCouponRequest.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("3eeb0cb4",new Object[]{this, couponId});return;}

        this.couponId = couponId;
    }

    public void setAsac(String asac) {
        IpChange $ipChange = SendCouponRequest.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("68987967",new Object[]{this, asac});return;}

        this.asac = asac;
    }

    private String asac = "YOUR_ASAC_CODE";

    /**
     * 领取渠道
     */
    public String applyChannel = "detailShow";
    public String couponSource = "ump";  //"投放"、"ump"
    public String channelShopIds; //投放渠道ID
    /**
     * Starts at -1 until a caller assigns a scene number.
     */
    public int outBizNo = -1; //投放场景 抽奖
    public String uuid;


    public void setApplyChannel(String applyChannel) {
        IpChange $ipChange = SendCouponRequest.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("1cffee88",new Object[]{this, applyChannel});return;}

        this.applyChannel = applyChannel;
    }
}
