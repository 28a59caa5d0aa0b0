/*
 * Request data object for an MTOP call, implementing IMTOPDataObject. It pairs call settings (API
 * name, version, the ecode and session flags) with query fields (process, pageType, pagination,
 * shopIds, inShopMode, renderChannelCode). Each getter and setter first reads the shared static
 * $ipChange hook. When the hook is non-null, the call goes to ipc$dispatch with a fixed key and
 * the instance, plus the argument for setters, and the backing field is neither read nor written.
 * Otherwise the method reads or writes the field directly.
 */
package com.garroto.hippo.homepage2.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkSgQueryinnerpageRequest implements IMTOPDataObject {

  /* $ProGuardKeepStart$ */
  public static transient volatile IpChange $ipChange;
  /* $ProGuardKeepEnd$ */

  private String API_NAME = "mtop.wdk.render.querynoshopbanner.hmtxd";
  /**
   * The version starts as "1.0", and API_NAME starts with a fixed name, until a setter replaces
   * them.
   */
  private String VERSION = "1.0";
  /**
   * Never assigned here, so it starts false; only setNEED_ECODE changes it.
   */
  private boolean NEED_ECODE;
  /**
   * Starts true, unlike NEED_ECODE.
   */
  private boolean NEED_SESSION = true;

  /**
   * The long fields process, pageType and inShopMode start at 0, and the String fields pagination
   * and shopIds start null, until their setters run.
   */
  private long process;
  private long pageType;
  private String pagination;
  private String shopIds;
  private long inShopMode;
  /**
   * Preset channel code, so a request that never calls setRenderChannelCode still carries a value.
   */
  private String renderChannelCode = "TXD_APP";

  public String getAPI_NAME() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      // With the hook set, whatever ipc$dispatch returns is cast to String and becomes the result
      // in place of the field.
      return (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this});
    }
    return this.API_NAME;
  }

  public void setAPI_NAME(String apiName) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      // In the hook branch the new value only travels in the argument array, so API_NAME keeps its
      // old value.
      ipChange.ipc$dispatch("85191523", new Object[]{this, apiName});
    } else {
      this.API_NAME = apiName;
    }
  }

  public String getVERSION() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("a81d7b97", new Object[]{this});
    }
    return this.VERSION;
  }

  public void setVERSION(String version) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("62958027", new Object[]{this, version});
    } else {
      this.VERSION = version;
    }
  }

  public boolean isNEED_ECODE() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      // The hook's result is cast to Boolean and unboxed, so a null return would throw
      // NullPointerException here.
      return ((Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this})).booleanValue();
    }
    return this.NEED_ECODE;
  }

  public void setNEED_ECODE(boolean needEcode) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      // The primitive is boxed because the dispatch arguments are an Object array.
      ipChange.ipc$dispatch("6759b162", new Object[]{this, new Boolean(needEcode)});
    } else {
      this.NEED_ECODE = needEcode;
    }
  }

  public boolean isNEED_SESSION() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return ((Boolean) ipChange.ipc$dispatch("64348f02", new Object[]{this})).booleanValue();
    }
    return this.NEED_SESSION;
  }

  public void setNEED_SESSION(boolean needSession) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(needSession)});
    } else {
      this.NEED_SESSION = needSession;
    }
  }

  public long getProcess() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      // Casting to Number, rather than Long, lets any numeric type returned by the hook be turned
      // into a long through longValue.
      return ((Number) ipChange.ipc$dispatch("e5d61a34", new Object[]{this})).longValue();
    }
    return this.process;
  }

  public void setProcess(long process) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      // Boxed to Long for the Object array, and the field is not assigned when the hook is
      // present.
      ipChange.ipc$dispatch("b369f90", new Object[]{this, new Long(process)});
    } else {
      this.process = process;
    }
  }

  public long getPageType() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return ((Number) ipChange.ipc$dispatch("cd5740da", new Object[]{this})).longValue();
    }
    return this.pageType;
  }

  public void setPageType(long pageType) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("7067b912", new Object[]{this, new Long(pageType)});
    } else {
      this.pageType = pageType;
    }
  }

  public String getPagination() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("69c59969", new Object[]{this});
    }
    return this.pagination;
  }

  public void setPagination(String pagination) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("45d71b2d", new Object[]{this, pagination});
    } else {
      // Stored as given, with no check for null or format.
      this.pagination = pagination;
    }
  }

  public String getShopIds() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("623c5ecd", new Object[]{this});
    }
    return this.shopIds;
  }

  public void setShopIds(String shopIds) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("ec5303b1", new Object[]{this, shopIds});
    } else {
      this.shopIds = shopIds;
    }
  }

  public long getInShopMode() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return ((Number) ipChange.ipc$dispatch("b2fdbc6f", new Object[]{this})).longValue();
    }
    return this.inShopMode;
  }

  public void setInShopMode(long inShopMode) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("e390e31d", new Object[]{this, new Long(inShopMode)});
    } else {
      // Like the other setters, the hook branch and the direct assignment exclude each other.
      this.inShopMode = inShopMode;
    }
  }

  public String getRenderChannelCode() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("e2fb1c15", new Object[]{this});
    }
    return this.renderChannelCode;
  }

  public void setRenderChannelCode(String renderChannelCode) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("79e76e69", new Object[]{this, renderChannelCode});
    } else {
      this.renderChannelCode = renderChannelCode;
    }
  }
}
