/*
 * Holds the fields of one message-count query as a mutable bean implementing the mtop
 * IMTOPDataObject interface: a fixed API name and version, two flags that default to true, and the
 * caller-set msgKey and sceneCode. Every getter and setter first reads the shared static $ipChange
 * hook. When the hook is null it reads or writes the instance field. Otherwise it hands the call,
 * keyed by a fixed string, to ipc$dispatch and leaves the field untouched.
 */
package com.garroto.hippo.message.network;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIseekuMessageQueryMessageCountByUserIdRequest implements IMTOPDataObject {
    /**
     * Static, so one hook serves every instance of the class; volatile, so each accessor sees the
     * latest assignment when it copies it into a local.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * These defaults are ordinary instance fields rather than constants, so the setters can change
     * them on one request object without affecting others.
     */
    private String API_NAME = "mtop.txd.iseeku.message.querymessagecount";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String VERSION = "1.0";
    /**
     * Both stay null until their setters run, and no accessor supplies a default for them.
     */
    private String msgKey;
    private String sceneCode;

    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        // The local is declared as IpChange, so the instanceof test fails only for null and the
        // condition reduces to a null check on the single read.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.API_NAME : (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this});
    }

    /**
     * Leaves every field at its declared default, so a new object already carries the API name,
     * version "1.0" and both flags true.
     */
    public MtopIseekuMessageQueryMessageCountByUserIdRequest() {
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
        // The dispatch result comes back as Object and is cast to Boolean and unboxed, so it must
        // be a non-null Boolean or this line throws.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.NEED_ECODE : ((Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this})).booleanValue();
    }

    public void setNEED_ECODE(boolean needEcode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.NEED_ECODE = needEcode;
        } else {
            // ipc$dispatch takes an Object array, so the primitive is boxed before it is passed.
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
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(needSession)});
        }
    }

    public String getSceneCode() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.sceneCode : (String) ipChange.ipc$dispatch("8fb44f6", new Object[]{this});
    }

    public void setSceneCode(String sceneCode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.sceneCode = sceneCode;
        } else {
            // When the hook is set, sceneCode keeps its earlier value; only the dispatched call
            // sees the new one.
            ipChange.ipc$dispatch("98ab15a8", new Object[]{this, sceneCode});
        }
    }

    public String getMsgKey() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.msgKey : (String) ipChange.ipc$dispatch("58ad9d65", new Object[]{this});
    }

    public void setMsgKey(String msgKey) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.msgKey = msgKey;
        } else {
            ipChange.ipc$dispatch("5caffcb1", new Object[]{this, msgKey});
        }
    }
}
