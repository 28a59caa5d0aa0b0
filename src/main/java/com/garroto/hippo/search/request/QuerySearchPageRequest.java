/*
 * Declares the setters that a search-page request must offer for page, location, shop and channel
 * values, and extends IMTOPDataObject so that every implementation is also a data object.
 */
package com.garroto.hippo.search.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface QuerySearchPageRequest extends IMTOPDataObject {
    void setAttribute(String attribute);

    void setBizTabType(String bizTabType);

    void setLbsInfo(String lbsInfo);

    void setLocationIds(String locationIds);

    void setPageId(long pageId);

    void setPageType(long pageType);

    void setRenderChannelCode(String renderChannelCode);

    void setShopIds(String shopIds);
}
