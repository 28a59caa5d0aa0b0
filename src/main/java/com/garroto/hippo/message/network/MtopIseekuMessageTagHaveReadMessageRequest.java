/*
 * Describes one request to mark messages as read as a mutable bean implementing IMTOPDataObject,
 * holding only a msgKey beside the fixed API name, version and two flags that default to true.
 * Each accessor copies the static $ipChange hook into a local. If the hook is null it works on the
 * field; if the hook is set it passes this and any argument to ipc$dispatch under a fixed key
 * instead.
 */
package com.garroto.hippo.message.network;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIseekuMessageTagHaveReadMessageRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    private String API_NAME = "mtop.txd.iseeku.message.taghavereadmessage";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String VERSION = "1.0";
    /**
     * The only caller-supplied value in this request, null until setMsgKey runs.
     */
    private String msgKey;

    public String getMsgKey() {
        IpChange ipChange = $ipChange;
        // The returned string is the field itself or whatever ipc$dispatch returns, cast to String
        // without any check beyond the cast.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.msgKey : (String) ipChange.ipc$dispatch("58ad9d65", new Object[]{this});
    }

    public void setMsgKey(String msgKey) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.msgKey = msgKey;
        } else {
            // When the hook is set, the argument goes only to the dispatch and msgKey is not
            // written here, so a later read through the no-hook path would still see the old
            // value.
            ipChange.ipc$dispatch("5caffcb1", new Object[]{this, msgKey});
        }
    }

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
        // The dispatch result must be a non-null Boolean, since it is cast and unboxed on this
        // line.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.NEED_ECODE : ((Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this})).booleanValue();
    }

    public void setNEED_ECODE(boolean needEcode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.NEED_ECODE = needEcode;
        } else {
            ipChange.ipc$dispatch("6759b162", new Object[]{this, new Boolean(needEcode)});
        }
    }

    public boolean isNEED_SESSION() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.NEED_SESSION : ((Boolean) ipChange.ipc$dispatch("64348f02", new Object[]{this})).booleanValue();
    }

    public void setNEED_SESSION(boolean needSession) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.NEED_SESSION = needSession;
        } else {
            // As in the other setters, the boolean is boxed for the Object array, and NEED_SESSION
            // stays at its prior value whenever the hook handles the call.
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(needSession)});
        }
    }
}
