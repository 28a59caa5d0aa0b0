package com.garroto.hippo.hema_common_kmp;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/** A gateway request as the KMP code describes it; MtopRequestManager turns it into an MtopRequest. */
public class ApiRequest {
    protected String apiName;
    protected String version = "1.0";
    protected boolean needEcode;
    protected boolean needSession;
    protected boolean needLogin;
    protected boolean needWua;
    protected String method;
    protected Map<String, Object> data;
    protected Map<String, String> queryParams;

    public String getApiName() {
        return apiName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    /** A request that needs the user signed in is sent with the session. */
    public boolean isForceSession() {
        return needLogin;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /** The data as the gateway's JSON text. */
    public String getDataObject() {
        return data == null ? null : JSON.toJSONString(data);
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }
}
