package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

/** The detail answer's floating window module: the high-value member card offered after an add to cart. */
public class FloatWindowModule extends DetailBaseModule {
    public JSONObject newNewHemaxInfo;
    /** The life-service value card shown in the footer's card slot. */
    public JSONObject lifeServerInfo;
    /** The first-order upgrade card shown in the footer's card slot. */
    public UltronNewUserModule firstBillUpgradeInfo;

    public FloatWindowModule(JSONObject data) {
        super(data);
        if (data != null) {
            newNewHemaxInfo = data.getJSONObject("newNewHemaxInfo");
            lifeServerInfo = data.getJSONObject("lifeServerInfo");
            firstBillUpgradeInfo = data.getObject("firstBillUpgradeInfo", UltronNewUserModule.class);
        }
    }
}
