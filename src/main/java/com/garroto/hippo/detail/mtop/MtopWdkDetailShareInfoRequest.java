/*
 * Holds the parameters of one share-info request as an IMTOPDataObject, with a getter and setter
 * for each field except extJsonStr, which only has a setter. The API name, version, source,
 * terminal and scenario group start from fixed defaults; the flags start false, itemId starts at
 * 0, and the id lists start null until set. Each accessor works on its own field and shares
 * nothing with the others, so the order of calls does not matter.
 */
package com.garroto.hippo.detail.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkDetailShareInfoRequest implements IMTOPDataObject {
    /**
     * When non-null, every accessor sends its call through ipc$dispatch, and its own field is
     * neither read nor written.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Default API name; setAPI_NAME can replace it for this instance only.
     */
    private String API_NAME = "mtop.wdk.detail.shareInfo.hmtxd";
    private String VERSION = "1.0";
    /**
     * Both flags are false until set, since they have no initializer.
     */
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    /**
     * Stays 0 until setItemId is called.
     */
    private long itemId;
    /**
     * shopIds, locationIds and localShopIds stay null until their setters run.
     */
    private String shopIds;
    private String locationIds;
    private String localShopIds;
    /**
     * source, terminal and scenarioGroup begin with fixed defaults that the setters overwrite.
     */
    private String source = "hmtxd";
    private String terminal = "HMTXD_APP";
    private String scenarioGroup = "HMTXD";
    private String extJsonStr;

    public void setExtJsonStr(String extJsonStr) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d8da13db", new Object[]{this, extJsonStr});
        } else {
            this.extJsonStr = extJsonStr;
        }
    }

    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        // The dispatched result is cast to String; a result of another type would throw
        // ClassCastException.
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this}) : this.API_NAME;
    }

    public void setAPI_NAME(String apiName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("85191523", new Object[]{this, apiName});
        } else {
            this.API_NAME = apiName;
        }
    }

    public String getVERSION() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("a81d7b97", new Object[]{this}) : this.VERSION;
    }

    public void setVERSION(String version) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("62958027", new Object[]{this, version});
        } else {
            this.VERSION = version;
        }
    }

    public boolean isNEED_ECODE() {
        IpChange ipChange = $ipChange;
        // The dispatched result is unboxed from Boolean, so a null result would throw
        // NullPointerException.
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this})).booleanValue() : this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean needEcode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The boolean is boxed so it can travel in the Object array given to ipc$dispatch.
            ipChange.ipc$dispatch("6759b162", new Object[]{this, new Boolean(needEcode)});
        } else {
            this.NEED_ECODE = needEcode;
        }
    }

    public boolean isNEED_SESSION() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("64348f02", new Object[]{this})).booleanValue() : this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean needSession) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(needSession)});
        } else {
            this.NEED_SESSION = needSession;
        }
    }

    public long getItemId() {
        IpChange ipChange = $ipChange;
        // The dispatched result is cast to Number and read with longValue, so any boxed numeric
        // type is accepted.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("5368d0ff", new Object[]{this})).longValue() : this.itemId;
    }

    public void setItemId(long itemId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The long is boxed for dispatch, as with the other primitive setters here.
            ipChange.ipc$dispatch("b0173a8d", new Object[]{this, new Long(itemId)});
        } else {
            this.itemId = itemId;
        }
    }

    public String getShopIds() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("623c5ecd", new Object[]{this}) : this.shopIds;
    }

    public void setShopIds(String shopIds) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ec5303b1", new Object[]{this, shopIds});
        } else {
            this.shopIds = shopIds;
        }
    }

    public String getLocationIds() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("25ef6b8c", new Object[]{this}) : this.locationIds;
    }

    public void setLocationIds(String locationIds) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("afb534d2", new Object[]{this, locationIds});
        } else {
            this.locationIds = locationIds;
        }
    }

    public String getLocalShopIds() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("35b720ac", new Object[]{this}) : this.localShopIds;
    }

    public void setLocalShopIds(String localShopIds) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("11cb694a", new Object[]{this, localShopIds});
        } else {
            this.localShopIds = localShopIds;
        }
    }

    public String getSource() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("3139e888", new Object[]{this}) : this.source;
    }

    public void setSource(String source) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("95ad15ee", new Object[]{this, source});
        } else {
            this.source = source;
        }
    }

    public String getTerminal() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("4ecb2a47", new Object[]{this}) : this.terminal;
    }

    public void setTerminal(String terminal) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1577790f", new Object[]{this, terminal});
        } else {
            this.terminal = terminal;
        }
    }

    public String getScenarioGroup() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("f947ff80", new Object[]{this}) : this.scenarioGroup;
    }

    public void setScenarioGroup(String scenarioGroup) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6457d25e", new Object[]{this, scenarioGroup});
        } else {
            this.scenarioGroup = scenarioGroup;
        }
    }
}
