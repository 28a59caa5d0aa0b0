/*
 * Carries one paged query for sub-messages as a mutable bean implementing IMTOPDataObject: a fixed
 * API name and version, two flags that default to true, a msgKey, and a page number and page size.
 * A caller fills it through the setters and reads it back through the getters. Each accessor
 * branches on the shared static $ipChange. A null hook means direct field access, and a set hook
 * means the call is forwarded to ipc$dispatch with a fixed key, leaving the field unchanged.
 */
package com.garroto.hippo.message.network;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIseekuMessageSubQueryRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    private String API_NAME = "mtop.txd.iseeku.message.sub.query";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String VERSION = "1.0";
    /**
     * Both paging fields default to 0 and are not checked, so zero or negative values pass through
     * as given.
     */
    private long pageNum;
    private long pageSize;
    private String msgKey;

    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.API_NAME : (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this});
    }

    /**
     * Sets nothing beyond the field initialisers, so pageNum and pageSize are 0 and msgKey is null
     * until the setters run.
     */
    public MtopIseekuMessageSubQueryRequest() {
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

    public long getPageSize() {
        IpChange ipChange = $ipChange;
        // The cast goes through Number and longValue, so the dispatch may return any numeric box;
        // a null result throws when unboxed.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.pageSize : ((Number) ipChange.ipc$dispatch("2822d621", new Object[]{this})).longValue();
    }

    public void setPageSize(long pageSize) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.pageSize = pageSize;
        } else {
            // The primitive is wrapped in a Long before it goes into the argument array; when the
            // hook is set, pageSize keeps its previous value.
            ipChange.ipc$dispatch("6f0eccab", new Object[]{this, new Long(pageSize)});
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

    public long getPageNum() {
        IpChange ipChange = $ipChange;
        // With no hook, the value comes back as stored. For example, setPageNum(2) followed by
        // getPageNum() returns 2, and without a prior set it returns 0.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.pageNum : ((Number) ipChange.ipc$dispatch("1cfa4a3c", new Object[]{this})).longValue();
    }

    public void setPageNum(long pageNum) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.pageNum = pageNum;
        } else {
            // Page number and page size are stored independently, so nothing here relates pageNum
            // to pageSize or computes an offset from them.
            ipChange.ipc$dispatch("b8987088", new Object[]{this, new Long(pageNum)});
        }
    }
}
