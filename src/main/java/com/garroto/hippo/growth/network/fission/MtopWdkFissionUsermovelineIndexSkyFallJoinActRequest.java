/*
 * Carries the sky-fall join call's parameters as an mtop data object: the gateway name and
 * version, whether a session is needed, and the two string parameters that the setters fill.
 */
package com.garroto.hippo.growth.network.fission;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Joins the sky-fall activity: the sky-fall model's extend attributes (as JSON) and the current
 * shop ids.
 */
public class MtopWdkFissionUsermovelineIndexSkyFallJoinActRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.fission.usermoveline.index.skyfall.joinact";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String extendAttributes;
    private String shopIds;

    public void setExtendAttributes(Map<String, String> extendAttributes) {
        // The map is stored as its JSON text, so {"a":"1"} is sent as the string {"a":"1"}. A null
        // map leaves the parameter null.
        this.extendAttributes = extendAttributes == null ? null : JSON.toJSONString(extendAttributes);
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }
}
