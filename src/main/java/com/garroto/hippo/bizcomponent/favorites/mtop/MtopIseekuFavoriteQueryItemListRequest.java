/*
 * A request object for one page of a folder's favourites. The API name, version and flags are
 * fixed and have getters only. The caller sets the folder identifier, the paging cursor, shop ids,
 * page size, type and tags before the object is used.
 */
package com.garroto.hippo.bizcomponent.favorites.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the favourites service (mtop.iseeku.favorite.queryitemlist): a page of a folder's favourites, after the last favourite id of the previous page, filtered by tags.
 */
public class MtopIseekuFavoriteQueryItemListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.iseeku.favorite.queryitemlist";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String identifier;
    /**
     * lastFavoriteId and type are primitive longs, so an unset one goes out as 0 rather than
     * absent.
     */
    private long lastFavoriteId;
    private String shopIds;
    /**
     * pageSize is a String here, unlike the numeric cursor, so the caller formats the number
     * itself.
     */
    private String pageSize;
    private long type;
    /**
     * tags and shopIds are single strings, passed on without splitting or checks.
     */
    private String tags;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public long getLastFavoriteId() {
        return lastFavoriteId;
    }

    public void setLastFavoriteId(long lastFavoriteId) {
        this.lastFavoriteId = lastFavoriteId;
    }

    public String getShopIds() {
        return shopIds;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
