/*
 * Holds the parameters and fixed settings for one mtop request as a serializable data object: API
 * name and version, two flags, the shop, page, category, tag, location and scene fields, and three
 * channel fields that start with preset values. Each getter and setter first reads the static
 * $ipChange hook. When a hook is set, the call goes to ipc$dispatch with a fixed string key, the
 * receiver and any argument, and the field is neither read nor written. When no hook is set, the
 * call reads or writes the field directly. No call order is required, and nothing is validated.
 */
package com.garroto.hippo.category.network;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkSgQueryClassifyPageRequest implements Serializable, IMTOPDataObject {
    /**
     * Static and volatile, so one assignment reroutes every accessor of every instance and other
     * threads see it; instanceof is false for null, so a null hook means plain field access.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Kept fixed so serialized instances stay readable across class changes; altering it makes
     * earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 973070199972452604L;
    /**
     * API_NAME and VERSION are per-instance fields with preset values, so setAPI_NAME or
     * setVERSION changes only that one request.
     */
    private String API_NAME = "mtop.wdk.classify.queryclassifypage.txd";
    private String VERSION = "1.0";
    /**
     * Without an initializer both flags start false.
     */
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    private String shopIds;
    /**
     * Primitive, so an unset pageId reads as 0 and cannot be told apart from an explicit 0.
     */
    private long pageId;
    private String catIds;
    private String bizType;
    private String trackInfo;
    private String source;
    private String catId;
    private String excludeItemTags;

    /**
     * All four start null until their setters are called.
     */
    private String locationId, lbsInfo, pageRenderType, scene;
    /**
     * Each new instance starts with these three channel values; a setter call replaces them for
     * that instance only.
     */
    private String channelSource = "hmtxd";
    private String channelScenarioGroup = "HMTXD";
    private String channelTerminal = "HMTXD_APP";

    /**
     * The field initializers above run here, so a freshly built request already carries the API
     * name, version and channel presets.
     */
    public MtopWdkSgQueryClassifyPageRequest() {
    }

    public String getAPI_NAME() {
        // The volatile field is copied once, so the instanceof test and the dispatch use the same
        // hook even if another thread swaps it in between.
        IpChange ipChange = $ipChange;
        // ipc$dispatch returns Object, so the cast throws ClassCastException if the hook answers
        // with anything other than a String.
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this}) : this.API_NAME;
    }

    public void setAPI_NAME(String apiName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // On the hooked path the field keeps its old value and the dispatch result is
            // discarded.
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
        // The Boolean cast is auto-unboxed, so a null from the hook would throw
        // NullPointerException here.
        return ipChange instanceof IpChange ? (Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this}) : this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean needEcode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The primitive argument is boxed to Boolean to fit the Object array handed to the
            // hook.
            ipChange.ipc$dispatch("6759b162", new Object[]{this, needEcode});
        } else {
            this.NEED_ECODE = needEcode;
        }
    }

    public boolean isNEED_SESSION() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (Boolean) ipChange.ipc$dispatch("64348f02", new Object[]{this}) : this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean needSession) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, needSession});
        } else {
            this.NEED_SESSION = needSession;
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

    public long getPageId() {
        IpChange ipChange = $ipChange;
        // The hook's answer is taken as any Number and widened, so an Integer 5 or a Long 5 both
        // yield 5L.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("28e72b7b", new Object[]{this})).longValue() : this.pageId;
    }

    public void setPageId(long pageId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // pageId is boxed to Long in the argument array; the field stays unchanged on this
            // path.
            ipChange.ipc$dispatch("8a642f91", new Object[]{this, pageId});
        } else {
            this.pageId = pageId;
        }
    }

    public String getCatIds() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("4757f001", new Object[]{this}) : this.catIds;
    }

    public void setCatIds(String catIds) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("434ffd95", new Object[]{this, catIds});
        } else {
            this.catIds = catIds;
        }
    }

    public void setBizType(String bizType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ebf7407c", new Object[]{this, bizType});
        } else {
            this.bizType = bizType;
        }
    }

    public String getBizType() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("9c07dca2", new Object[]{this}) : this.bizType;
    }

    public String getTrackInfo() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("396b2cf6", new Object[]{this}) : this.trackInfo;
    }

    public void setTrackInfo(String trackInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("76382da8", new Object[]{this, trackInfo});
        } else {
            this.trackInfo = trackInfo;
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

    public String getCatId() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("c8e7e3fe", new Object[]{this}) : this.catId;
    }

    public void setCatId(String catId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ed31a0", new Object[]{this, catId});
        } else {
            this.catId = catId;
        }
    }

    public String getExcludeItemTags() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("47d90d69", new Object[]{this}) : this.excludeItemTags;
    }

    public void setExcludeItemTags(String excludeItemTags) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6d707495", new Object[]{this, excludeItemTags});
        } else {
            this.excludeItemTags = excludeItemTags;
        }
    }

    public String getLocationId() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("6cfd4b13", new Object[]{this}) : this.locationId;
    }

    public void setLocationId(String locationId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9959ec3", new Object[]{this, locationId});
        } else {
            this.locationId = locationId;
        }
    }

    public String getPageRenderType() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("34784744", new Object[]{this}) : this.pageRenderType;
    }

    public void setPageRenderType(String pageRenderType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b5cc2b2", new Object[]{this, pageRenderType});
        } else {
            this.pageRenderType = pageRenderType;
        }
    }

    public String getScene() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("6a7731e3", new Object[]{this}) : this.scene;
    }

    public void setScene(String scene) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9147a05b", new Object[]{this, scene});
        } else {
            this.scene = scene;
        }
    }

    public String getChannelSource() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("c45b8cb1", new Object[]{this}) : this.channelSource;
    }

    public void setChannelSource(String channelSource) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fbb5eb4d", new Object[]{this, channelSource});
        } else {
            this.channelSource = channelSource;
        }
    }

    public String getChannelScenarioGroup() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("b2d60b37", new Object[]{this}) : this.channelScenarioGroup;
    }

    public void setChannelScenarioGroup(String channelScenarioGroup) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8c35041f", new Object[]{this, channelScenarioGroup});
        } else {
            this.channelScenarioGroup = channelScenarioGroup;
        }
    }

    public String getChannelTerminal() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("a0146830", new Object[]{this}) : this.channelTerminal;
    }

    public void setChannelTerminal(String channelTerminal) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1ca072ae", new Object[]{this, channelTerminal});
        } else {
            this.channelTerminal = channelTerminal;
        }
    }

    /**
     * Unlike the other pairs, this setter comes before its getter; the order has no effect.
     */
    public void setLbsInfo(String lbsInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ad9e0b1a", new Object[]{this, lbsInfo});
        } else {
            this.lbsInfo = lbsInfo;
        }
    }

    public String getLbsInfo() {
        IpChange ipChange = $ipChange;
        // The unqualified lbsInfo is the same instance field the setter writes.
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("3f2e4644", new Object[]{this}) : lbsInfo;
    }

}
