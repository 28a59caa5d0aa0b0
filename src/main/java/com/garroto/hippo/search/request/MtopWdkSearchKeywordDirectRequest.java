/*
 * Carries the parameters of the keyword-direct search call. These are a fixed API name and
 * version, two flags, and string fields for client type, search type, extra parameters, store IDs
 * and a location ID. Each getter and setter works like those of the item request: with the static
 * $ipChange null it reads or writes the field, and otherwise it forwards this and the argument to
 * ipc$dispatch under a fixed string key. Unlike the item request, this class is not Cloneable and
 * has no clone, so a copy has to be built by calling each setter.
 */
package com.garroto.hippo.search.request;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkSearchKeywordDirectRequest implements IMTOPDataObject {
    /**
     * Each request class has its own static, so setting this one reroutes only this class's
     * accessors and leaves the item and suggest requests unchanged.
     */
    public static transient volatile IpChange $ipChange;
    private String API_NAME = "mtop.wdk.search.keyword.direct.txd";
    private String VERSION = "1.0";
    private boolean NEED_ECODE;
    /**
     * The only flag in the three request classes that starts as true. A caller that does not want
     * it must call setNEED_SESSION(false) on each instance.
     */
    private boolean NEED_SESSION = true;
    /**
     * Starts as null, unlike the item request where clientType has a default value, so a caller
     * must set it whenever the call needs it.
     */
    private String clientType;
    private String searchType;
    private String extParam;
    private String storeIds;
    /**
     * Spelled with a lower-case i, so its accessors are getLocationid and setLocationid and not
     * getLocationId.
     */
    private String locationid;

    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        // The dispatch keys for the shared accessor names are the same strings used in the item
        // and suggest requests. For example, getAPI_NAME uses one key in all three classes.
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
        // A null dispatch result fails on unboxing with NullPointerException and does not fall
        // back to the field.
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

    /**
     * Setting false overrides the true default for this instance only; other instances keep true.
     */
    public void setNEED_SESSION(boolean nEED_SESSION) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            NEED_SESSION = nEED_SESSION;
        } else {
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(nEED_SESSION)});
        }
    }

    public String getClientType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? clientType : (String) ipChange.ipc$dispatch("dd68fc3e", new Object[]{this});
    }

    public void setClientType(String clientType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.clientType = clientType;
        } else {
            ipChange.ipc$dispatch("46a012f8", new Object[]{this, clientType});
        }
    }

    public String getSearchType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? searchType : (String) ipChange.ipc$dispatch("8aaf6d01", new Object[]{this});
    }

    public void setSearchType(String searchType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.searchType = searchType;
        } else {
            ipChange.ipc$dispatch("4227ba95", new Object[]{this, searchType});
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

    public String getLocationid() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? locationid : (String) ipChange.ipc$dispatch("b3307333", new Object[]{this});
    }

    public void setLocationid(String locationid) {
        IpChange ipChange = $ipChange;
        // No check is made, so null or an empty string is stored as given and later returned as
        // is.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.locationid = locationid;
        } else {
            ipChange.ipc$dispatch("29c77aa3", new Object[]{this, locationid});
        }
    }
}
