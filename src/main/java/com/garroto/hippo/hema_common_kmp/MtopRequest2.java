/*
 * Lets shared code fill a request's inherited fields one setter at a time. Several pairs of
 * setters write the same field, so whichever runs last decides its value.
 */
package com.garroto.hippo.hema_common_kmp;

import java.util.LinkedHashMap;
import java.util.Map;

/** The KMP code's request builder: an ApiRequest set field by field. */
public class MtopRequest2 extends ApiRequest {

    public String getApi() {
        return apiName;
    }

    /**
     * setApi and setApiName both write apiName, and the later call wins.
     */
    public void setApi(String api) {
        this.apiName = api;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Writes the same version field as setVersion.
     */
    public void setApiVersion(String version) {
        this.version = version;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean getNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean getNeedWua() {
        return needWua;
    }

    public void setNeedWua(boolean needWua) {
        this.needWua = needWua;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * setData and setRequestBody both replace data outright, dropping any params added before
     * them, so call them before addParam; the map passed in is the one addParam later writes into.
     */
    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getRequestBody() {
        return data;
    }

    public void setRequestBody(Map<String, Object> body) {
        this.data = body;
    }

    /**
     * Creates data as a LinkedHashMap the first time it is needed, so params keep insertion order;
     * putting an existing key overwrites its value.
     */
    public void addParam(String key, Object value) {
        if (data == null) {
            data = new LinkedHashMap<>();
        }
        data.put(key, value);
    }

    /**
     * A null params is ignored. Each entry goes through addParam, so data {a=1} plus {a=2, b=3}
     * gives {a=2, b=3}.
     */
    public void addParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
    }
}
