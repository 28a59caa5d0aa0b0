/*
 * Holds the parameters for one item search call. These are a fixed API name and version, two
 * flags, and string fields for keyword, paging, filters, facets, ordering, stores and location,
 * each behind a getter and a setter. Every accessor first reads the static $ipChange. When it is
 * null, the method reads or writes the field directly; when it is set, the call goes to its
 * ipc$dispatch with a per-method string key and an array holding this and any argument, and the
 * field is not touched. clone gives a field-by-field copy, so a caller can vary one request
 * without altering the original.
 */
package com.garroto.hippo.search.request;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkSearchItemRequest implements Cloneable, IMTOPDataObject {
    /**
     * Static, so it is shared by every instance: setting it once reroutes the accessors of all
     * objects of this class at the same time. Because it is volatile, other threads see a new
     * value on their next read.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * A default that a setter can replace per instance, so two requests of this class may carry
     * different names.
     */
    private String API_NAME = "mtop.wdk.search.item.txd";
    private String VERSION = "1.0";
    /**
     * NEED_ECODE and NEED_SESSION start as false here, while the keyword-direct request starts
     * NEED_SESSION as true.
     */
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    private boolean isConfirm;
    private String facetParam;
    private String searchType;
    private String extParam;
    private String poi;
    private boolean needCatTree;
    private String keyword;
    private String pageParam;
    private String filterParam;
    private String storeIds;
    private String order;
    /**
     * The only parameter field with a non-null default. The other strings start as null and the
     * flags as false until they are set.
     */
    private String clientType = "hema";

    public String getAPI_NAME() {
        // The static is read once into a local, so the null check and the dispatch use the same
        // value even if another thread swaps $ipChange in between.
        IpChange ipChange = $ipChange;
        // Example: with $ipChange null the condition is true and API_NAME is returned as stored.
        // Once $ipChange is set, the dispatch result is cast to String, so a result of any other
        // type throws ClassCastException.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? API_NAME : (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this});
    }

    public void setAPI_NAME(String aPI_NAME) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            API_NAME = aPI_NAME;
        } else {
            // On this path API_NAME is not assigned here; the stored value changes only if the
            // dispatch target changes it.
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
        // The dispatch result is cast to Boolean and unboxed, so a null result throws
        // NullPointerException instead of giving false.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? NEED_ECODE : ((Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this})).booleanValue();
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            NEED_ECODE = nEED_ECODE;
        } else {
            // The primitive is boxed into a Boolean so that it can travel in the Object[] argument
            // array.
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

    public boolean isIsConfirm() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? isConfirm : ((Boolean) ipChange.ipc$dispatch("41a8feb7", new Object[]{this})).booleanValue();
    }

    public void setIsConfirm(boolean isConfirm) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The parameter shadows the field, hence this.isConfirm. Without the prefix, the
            // assignment would change only the parameter and the field would stay false.
            this.isConfirm = isConfirm;
        } else {
            ipChange.ipc$dispatch("35a37b9", new Object[]{this, new Boolean(isConfirm)});
        }
    }

    public String getFacetParam() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? facetParam : (String) ipChange.ipc$dispatch("dfde296d", new Object[]{this});
    }

    public void setFacetParam(String facetParam) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.facetParam = facetParam;
        } else {
            ipChange.ipc$dispatch("92d08ba9", new Object[]{this, facetParam});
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

    public String getPoi() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? poi : (String) ipChange.ipc$dispatch("80614065", new Object[]{this});
    }

    public void setPoi(String poi) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.poi = poi;
        } else {
            ipChange.ipc$dispatch("7a53af19", new Object[]{this, poi});
        }
    }

    public boolean isNeedCatTree() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? needCatTree : ((Boolean) ipChange.ipc$dispatch("fbc1e1f", new Object[]{this})).booleanValue();
    }

    public void setNeedCatTree(boolean needCatTree) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.needCatTree = needCatTree;
        } else {
            ipChange.ipc$dispatch("89b49751", new Object[]{this, new Boolean(needCatTree)});
        }
    }

    public String getKeyword() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? keyword : (String) ipChange.ipc$dispatch("74abf326", new Object[]{this});
    }

    public void setKeyword(String keyword) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Stored exactly as given: null, an empty string or surrounding spaces are not checked
            // or trimmed.
            this.keyword = keyword;
        } else {
            ipChange.ipc$dispatch("27d5fa78", new Object[]{this, keyword});
        }
    }

    public String getPageParam() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? pageParam : (String) ipChange.ipc$dispatch("3290db71", new Object[]{this});
    }

    public void setPageParam(String pageParam) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.pageParam = pageParam;
        } else {
            ipChange.ipc$dispatch("a1c84e8d", new Object[]{this, pageParam});
        }
    }

    public String getFilterParam() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? filterParam : (String) ipChange.ipc$dispatch("dcb71d9a", new Object[]{this});
    }

    public void setFilterParam(String filterParam) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.filterParam = filterParam;
        } else {
            ipChange.ipc$dispatch("d1e3c484", new Object[]{this, filterParam});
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

    public String getOrder() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? order : (String) ipChange.ipc$dispatch("5ef0f061", new Object[]{this});
    }

    public void setOrder(String order) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.order = order;
        } else {
            ipChange.ipc$dispatch("2c05b19d", new Object[]{this, order});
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

    /**
     * The covariant return type lets callers use the copy without a cast.
     */
    @Override
    public MtopWdkSearchItemRequest clone() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // Object.clone copies each field by value. Every field is a String or a boolean,
                // so calling a setter on the copy never affects the original.
                return (MtopWdkSearchItemRequest) super.clone();
            } catch (CloneNotSupportedException unused) {
                // This cannot happen because the class implements Cloneable, so the checked
                // exception is turned into an AssertionError instead of being declared.
                throw new AssertionError();
            }
        } else {
            // On this path no copy is made here; the returned object comes from the dispatch
            // target and is cast, so it must be of this type.
            return (MtopWdkSearchItemRequest) ipChange.ipc$dispatch("33457c61", new Object[]{this});
        }
    }
}
