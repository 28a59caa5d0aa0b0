// Stand-in for an Ultron request's settings under its obfuscated name c (made with c.a()):
// b() scene, c() API name, d() version, e() use wua, f() parameters, g() request type, h() POST,
// i() biz id, j() ttid, k() need ecode, l() need session; m() a copy, a(target) copies into target.
package com.alibaba.android.ultron.trade.data.request;

import java.util.HashMap;
import java.util.Map;

public class c {

    private String scene;
    private String apiName;
    private String version = "1.0";
    private boolean useWua;
    private Map<String, String> params = new HashMap<>();
    private String requestType;
    private boolean post = true;
    private String bizId;
    private String ttid;
    private boolean needEcode;
    private boolean needSession = true;
    private Map<String, String> headers = new HashMap<>();

    public static c a() {
        return new c();
    }

    public c b(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public c c(String version) {
        this.version = version;
        return this;
    }

    /** Replaces the parameters. */
    public c c(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
        return this;
    }

    /** Adds to the parameters. */
    public c d(Map<String, String> more) {
        if (more != null) {
            params.putAll(more);
        }
        return this;
    }

    public c a(boolean needEcode) {
        this.needEcode = needEcode;
        return this;
    }

    public c d(boolean needSession) {
        this.needSession = needSession;
        return this;
    }

    public c c(boolean post) {
        this.post = post;
        return this;
    }

    /** The request's headers. */
    public c a(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<>() : headers;
        return this;
    }

    public c a(String scene) {
        this.scene = scene;
        return this;
    }

    public String b() {
        return scene;
    }

    public String c() {
        return apiName;
    }

    public String d() {
        return version;
    }

    public boolean e() {
        return useWua;
    }

    public Map<String, String> f() {
        return params;
    }

    public String g() {
        return requestType;
    }

    public boolean h() {
        return post;
    }

    public String i() {
        return bizId;
    }

    public String j() {
        return ttid;
    }

    public boolean k() {
        return needEcode;
    }

    public boolean l() {
        return needSession;
    }

    public c m() {
        c copy = new c();
        a(copy);
        return copy;
    }

    /** Copies these settings into target. */
    public void a(c target) {
        if (target == null) {
            return;
        }
        target.scene = scene;
        target.apiName = apiName;
        target.version = version;
        target.useWua = useWua;
        target.params = new HashMap<>(params);
        target.requestType = requestType;
        target.post = post;
        target.bizId = bizId;
        target.ttid = ttid;
        target.needEcode = needEcode;
        target.needSession = needSession;
        target.headers = new HashMap<>(headers);
    }
}
