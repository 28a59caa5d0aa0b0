/*
 * Holds the fields of the pay code MTOP request: the API name, the version, and whether the call
 * needs an ecode and a session. Each field has a default that the setters can override before the
 * object is passed to a request builder. Every getter and setter first checks the static $ipChange
 * hook and, when it is set, forwards to its ipc$dispatch instead of touching the field.
 */
package com.garroto.hippo.order.network.pay;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkPayCodeGetRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    /**
     * This default is what AlipayRequests.getPayCode sends, because that helper calls no setter.
     */
    private String API_NAME = "mtop.hema.pay.member.generateCode";
    private String VERSION = "1.0";
    /**
     * Both flags default to true, so the request asks for an ecode and a session unless a caller
     * clears them.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String terminal = "HMTXD_APP";

    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.API_NAME : (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this});
    }

    public void setAPI_NAME(String apiName) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.API_NAME = apiName;
        } else {
            ipChange.ipc$dispatch("85191523", new Object[]{this, apiName});
        }
    }

    public String getVERSION() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.VERSION : (String) ipChange.ipc$dispatch("a81d7b97", new Object[]{this});
    }

    public void setVERSION(String version) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.VERSION = version;
        } else {
            ipChange.ipc$dispatch("62958027", new Object[]{this, version});
        }
    }

    public boolean isNEED_ECODE() {
        IpChange ipChange = $ipChange;
        // When the call is forwarded, the hook's result is cast to Boolean and unboxed, so a null
        // result would throw a NullPointerException.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.NEED_ECODE : ((Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this})).booleanValue();
    }

    public void setNEED_ECODE(boolean needEcode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.NEED_ECODE = needEcode;
        } else {
            // The boolean is boxed into a Boolean so it fits the Object array passed to the hook.
            ipChange.ipc$dispatch("6759b162", new Object[]{this, new Boolean(needEcode)});
        }
    }

    public boolean isNEED_SESSION() {
        IpChange ipChange = $ipChange;
        // This is the same forwarding as isNEED_ECODE, and the same unboxing rule applies to the
        // hook's result.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.NEED_SESSION : ((Boolean) ipChange.ipc$dispatch("64348f02", new Object[]{this})).booleanValue();
    }

    public void setNEED_SESSION(boolean needSession) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.NEED_SESSION = needSession;
        } else {
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(needSession)});
        }
    }
}
