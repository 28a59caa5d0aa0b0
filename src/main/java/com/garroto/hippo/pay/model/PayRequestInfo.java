/*
 * Builds a fixed-code payment request: the constructor sets a constant bizCode, takes userId as a
 * string of HMLogin's user id, and takes extInfo from AppInstallChecker.
 */
package com.garroto.hippo.pay.model;

import com.alibaba.fastjson.JSONObject;

import com.garroto.hippo.base.login.HMLogin;

import hema.location.AppInstallChecker;

public class PayRequestInfo {
    public JSONObject extInfo;
    public String bizCode;
    public String userId;

    public PayRequestInfo(){
        this.bizCode = "YUNSHANFU_UNION_FACEPAY";
        this.userId = String.valueOf(HMLogin.getUserId());
        this.extInfo = AppInstallChecker.buildExtInfo();
    }
}
