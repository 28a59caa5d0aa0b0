/*
 * Describes one set-top request as a mutable bean implementing IMTOPDataObject, with a fixed API
 * name, version "1.0", two flags that default to true, and the caller-set msgKey and numeric
 * action. Each accessor reads the shared static $ipChange once. With no hook it reads or writes
 * the field directly. With a hook it forwards this and any argument to ipc$dispatch under a fixed
 * key and does not touch the field.
 */
package com.garroto.hippo.message.network;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIseekuMessageSetTopRequest implements IMTOPDataObject {
    /**
     * Shared by all instances and read into a local by each accessor, so a hook installed or
     * cleared between two calls changes which path the second call takes.
     */
    public static transient volatile IpChange $ipChange;
    private String API_NAME = "mtop.txd.iseeku.message.settop";
    /**
     * A long that starts at 0 until setAction runs, and nothing here limits which values it may
     * take.
     */
    private long action;
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String VERSION = "1.0";
    private String msgKey;

    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        // A null hook returns the field, which is "mtop.txd.iseeku.message.settop" unless
        // setAPI_NAME replaced it on this instance.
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
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(needSession)});
        }
    }

    public long getAction() {
        IpChange ipChange = $ipChange;
        // The dispatched result is cast to Number rather than Long, so any numeric box works and
        // longValue converts it; a null result would throw.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.action : ((Number) ipChange.ipc$dispatch("5c8fafa7", new Object[]{this})).longValue();
    }

    public void setAction(long action) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.action = action;
        } else {
            // The long is boxed so it fits the Object array that ipc$dispatch takes. For example,
            // setAction(1) with no hook stores 1, and getAction then returns 1.
            ipChange.ipc$dispatch("cbcc30e5", new Object[]{this, new Long(action)});
        }
    }

    public String getMsgKey() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.msgKey : (String) ipChange.ipc$dispatch("58ad9d65", new Object[]{this});
    }

    public void setMsgKey(String msgKey) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The same msgKey accessors and dispatch keys appear in the other request classes
            // here, so code handling one request's message key reads alike across them.
            this.msgKey = msgKey;
        } else {
            ipChange.ipc$dispatch("5caffcb1", new Object[]{this, msgKey});
        }
    }
}
