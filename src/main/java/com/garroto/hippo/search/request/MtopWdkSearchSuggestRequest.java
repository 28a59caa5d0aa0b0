/*
 * Holds the parameters for a search suggestion call. These are a fixed API name and version, two
 * flags that start as false, and string fields for the query text, store IDs, a channel and extra
 * parameters. Every accessor follows the same pattern as the other request classes: with the
 * static $ipChange null it touches the field, and otherwise it hands this and any argument to
 * ipc$dispatch under a string key and leaves the field alone. No value is checked or trimmed, so
 * each getter returns exactly what was last set, or null if nothing was set.
 */
package com.garroto.hippo.search.request;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkSearchSuggestRequest implements IMTOPDataObject {
    /**
     * Read into a local once per accessor call, so each call takes one path even if another thread
     * changes the static meanwhile.
     */
    public static transient volatile IpChange $ipChange;
    private String API_NAME = "mtop.wdk.search.suggest.txd";
    private String VERSION = "1.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    /**
     * The text to find suggestions for. This class calls it query, where the item request calls
     * its search text keyword.
     */
    private String query;
    private String storeIds;
    /**
     * Found only in this request class; it stays null until setChannel is called.
     */
    private String channel;
    private String extParam;

    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? API_NAME : (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this});
    }

    public void setAPI_NAME(String aPI_NAME) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            API_NAME = aPI_NAME;
        } else {
            ipChange.ipc$dispatch("85191523", new Object[]{this, aPI_NAME});
        }
    }

    public String getVERSION() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? VERSION : (String) ipChange.ipc$dispatch("a81d7b97", new Object[]{this});
    }

    public void setVERSION(String vERSION) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            VERSION = vERSION;
        } else {
            ipChange.ipc$dispatch("62958027", new Object[]{this, vERSION});
        }
    }

    public boolean isNEED_ECODE() {
        IpChange ipChange = $ipChange;
        // The dispatch result is unboxed, so a null result throws NullPointerException.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? NEED_ECODE : ((Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this})).booleanValue();
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            NEED_ECODE = nEED_ECODE;
        } else {
            ipChange.ipc$dispatch("6759b162", new Object[]{this, new Boolean(nEED_ECODE)});
        }
    }

    public boolean isNEED_SESSION() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? NEED_SESSION : ((Boolean) ipChange.ipc$dispatch("64348f02", new Object[]{this})).booleanValue();
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            NEED_SESSION = nEED_SESSION;
        } else {
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(nEED_SESSION)});
        }
    }

    public String getQuery() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? query : (String) ipChange.ipc$dispatch("5d62ef27", new Object[]{this});
    }

    public void setQuery(String query) {
        IpChange ipChange = $ipChange;
        // Setting null clears the stored query; nothing guards against it.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.query = query;
        } else {
            ipChange.ipc$dispatch("fbd38b97", new Object[]{this, query});
        }
    }

    public String getStoreIds() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? storeIds : (String) ipChange.ipc$dispatch("ae482d8c", new Object[]{this});
    }

    public void setStoreIds(String storeIds) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.storeIds = storeIds;
        } else {
            ipChange.ipc$dispatch("a59ade6a", new Object[]{this, storeIds});
        }
    }

    public String getChannel() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? channel : (String) ipChange.ipc$dispatch("3babe84c", new Object[]{this});
    }

    public void setChannel(String channel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.channel = channel;
        } else {
            ipChange.ipc$dispatch("40d4aa12", new Object[]{this, channel});
        }
    }

    public String getExtParam() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? extParam : (String) ipChange.ipc$dispatch("54ad97d7", new Object[]{this});
    }

    public void setExtParam(String extParam) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.extParam = extParam;
        } else {
            ipChange.ipc$dispatch("cbe2bd7f", new Object[]{this, extParam});
        }
    }
}
