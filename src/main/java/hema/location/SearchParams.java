/*
 * Holds the mutable state of one goods search, filled in through setters by the pickers, panels
 * and page. toRequest turns that state into the request's keyword, store ids, order and four JSON
 * parameters: facet, filter, page and ext. pageNo is a row offset in steps of PAGE_SIZE, turned
 * into a 1-based page number only inside toRequest. buildRequest and buildSearchRequest move that
 * offset before building: the first build after resetPage keeps offset 0, and each later build
 * adds 20. toRequest alone never moves it, so repeated calls ask for the same page. copy takes a
 * snapshot that carries the paging cursor with it.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.CouponInfo;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.ImageCategory;
import com.garroto.hippo.search.model.SearchAttributeBase;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.request.MtopWdkSearchItemRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * What the results page searches: the word and the attributes narrowing it, the shops and
 * business tab, category, sort, the picked filters and the page, built into a goods search
 * request (mtop.wdk.search.item.txd). Pages are counted by their first row (pageNo); each build
 * after the first asks for the page after the last one built.
 */
public class SearchParams {
    /**
     * The step for pageNo and the divisor used in toRequest: offset 40 becomes page 3.
     */
    private static final int PAGE_SIZE = 20;

    private String shopIds;
    private String bizTabOverride;
    private String bizTabType;
    private String cityId;
    private SearchWord word;
    private String bizType;
    private String channelType;
    private CouponInfo couponInfo;
    private String activityId;
    private String searchMode;
    private String searchSceneType;
    private String prefixWord;
    private String itemTopStr;
    private int tabIndex;
    /**
     * Merged into the filter JSON after the built-in keys, so an entry here whose key matches one
     * of them (for example "category") replaces it.
     */
    private final JSONObject extraFilters = new JSONObject();
    /**
     * Appended to the keyword in the order they were picked; setSearchWord clears them.
     */
    private final List<String> attributes = new ArrayList<>();
    private String category;
    private String frontCategory;
    private boolean categoryChanged;
    private boolean tabChanged;
    private String sort;
    private String sortOverride;
    /**
     * Replaced as a whole by applyFilterRecord; set to null by buildSearchRequest when it resets
     * filters.
     */
    private JSONObject filterSelected;
    /**
     * Holds big-promotion picks and the image category. It is merged after filterSelected, so on a
     * shared key its value wins.
     */
    private final JSONObject facetSelected = new JSONObject();
    private JSONObject context;
    private int scrollOffset;
    private boolean feed;
    private boolean confirm;
    private String navExtParams;
    private int cartType;
    private long cartShopId;
    private String action;
    /**
     * A row offset, not a page number: 0, 20, 40 and so on mean pages 1, 2 and 3.
     */
    private int pageNo;
    /**
     * Records whether a request has been built since the last resetPage; it decides whether the
     * next build moves pageNo forward.
     */
    private boolean built;

    public SearchParams(String shopIds) {
        this.shopIds = shopIds;
    }

    /**
     * extraFilters, attributes and facetSelected get new containers holding the same entries, so
     * later put, select or remove calls on the copy leave the original unchanged. word,
     * couponInfo, filterSelected and context are shared references. pageNo and built are copied
     * too, so the copy's next build continues from the same page.
     */
    public SearchParams copy() {
        SearchParams copy = new SearchParams(shopIds);
        copy.bizTabOverride = bizTabOverride;
        copy.bizTabType = bizTabType;
        copy.cityId = cityId;
        copy.word = word;
        copy.bizType = bizType;
        copy.channelType = channelType;
        copy.couponInfo = couponInfo;
        copy.activityId = activityId;
        copy.searchMode = searchMode;
        copy.searchSceneType = searchSceneType;
        copy.prefixWord = prefixWord;
        copy.itemTopStr = itemTopStr;
        copy.tabIndex = tabIndex;
        copy.extraFilters.putAll(extraFilters);
        copy.attributes.addAll(attributes);
        copy.category = category;
        copy.frontCategory = frontCategory;
        copy.categoryChanged = categoryChanged;
        copy.tabChanged = tabChanged;
        copy.sort = sort;
        copy.sortOverride = sortOverride;
        copy.filterSelected = filterSelected;
        copy.facetSelected.putAll(facetSelected);
        copy.context = context;
        copy.scrollOffset = scrollOffset;
        copy.feed = feed;
        copy.confirm = confirm;
        copy.navExtParams = navExtParams;
        copy.cartType = cartType;
        copy.cartShopId = cartShopId;
        copy.action = action;
        copy.pageNo = pageNo;
        copy.built = built;
        return copy;
    }

    /**
     * A new word (its attributes dropped), and what it searches for: the coupon or activity of an
     * add-on search and a multi-buy activity.
     */
    public void setSearchWord(SearchWord word, CouponInfo couponInfo, String bizType, String channelType, String activityId) {
        this.word = word;
        this.couponInfo = couponInfo;
        this.bizType = bizType;
        this.channelType = channelType;
        this.activityId = activityId;
        attributes.clear();
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    public void setSearchSceneType(String searchSceneType) {
        this.searchSceneType = searchSceneType;
    }

    public void setPrefixWord(String prefixWord) {
        this.prefixWord = prefixWord;
    }

    /** The goods to list first (their ids). */
    public void setItemTopStr(String itemTopStr) {
        this.itemTopStr = itemTopStr;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /** A filter of the add-on search's panels (none: dropped). */
    public void putFilter(String key, Object value) {
        if (value == null) {
            extraFilters.remove(key);
        } else {
            extraFilters.put(key, value);
        }
    }

    public void selectAttribute(String attribute, boolean selected) {
        // The attribute is removed before it is added back, so repeated picks never duplicate it
        // and a re-picked attribute moves to the end of the keyword. Unpicking, or an empty text,
        // only removes it.
        attributes.remove(attribute);
        if (selected && !TextUtils.isEmpty(attribute)) {
            attributes.add(attribute);
        }
    }

    /** A chip of the search box: picking the keyword's chip keeps it, an attribute's drops it. */
    public void selectAttribute(SearchAttributeBase attribute, boolean selected) {
        // A null chip is ignored. The keyword's own chip never enters attributes, because the
        // word's title already starts the keyword.
        if (attribute != null && !attribute.isKeyword) {
            selectAttribute(attribute.text, selected);
        }
    }

    /** The filters picked in the bar, the drawer and the left tabs. */
    public void applyFilterRecord(FilterRecord record) {
        filterSelected = record.getSelected();
    }

    /** A big promotion's picked values (none: the promotion is dropped). */
    public void selectFacet(Facet facet, JSONArray selectedIds) {
        if (facet == null) {
            return;
        }
        if (selectedIds == null || selectedIds.isEmpty()) {
            facetSelected.remove(facet.field);
        } else {
            facetSelected.put(facet.field, selectedIds);
        }
    }

    public void selectImageCategory(ImageCategory category, boolean selected) {
        if (category == null) {
            return;
        }
        if (selected) {
            facetSelected.put("imageCategory", category.showName);
        } else if (TextUtils.equals(category.showName, facetSelected.getString("imageCategory"))) {
            facetSelected.remove("imageCategory");
        }
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public void updateShopIds(String shopIds) {
        // Unlike setShopIds, a null or empty value is ignored and the current ids are kept.
        if (!TextUtils.isEmpty(shopIds)) {
            this.shopIds = shopIds;
        }
    }

    public void setBizTabOverride(String bizTabOverride) {
        this.bizTabOverride = bizTabOverride;
    }

    public void setBizTabType(String bizTabType) {
        this.bizTabType = bizTabType;
    }

    /** The shop ids the business tab searches: the picked tab's, else the page's. */
    public String getBizTabShopIds() {
        return !TextUtils.isEmpty(bizTabOverride) ? bizTabOverride : shopIds;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCategory(String category, boolean changed) {
        this.category = category;
        // Sent unchanged as "categoryChanged" in the filter JSON.
        this.categoryChanged = changed;
    }

    public void setFrontCategory(String frontCategory) {
        this.frontCategory = frontCategory;
    }

    public void setCategoryChanged(boolean categoryChanged) {
        this.categoryChanged = categoryChanged;
    }

    public void setTabChanged(boolean tabChanged) {
        this.tabChanged = tabChanged;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSortOverride(String sortOverride) {
        // When not empty, this replaces sort in the request. buildSearchRequest's filter reset
        // does not clear it.
        this.sortOverride = sortOverride;
    }

    public void setContext(JSONObject context, int scrollOffset) {
        this.context = context;
        this.scrollOffset = scrollOffset;
    }

    public void setFeed(boolean feed) {
        this.feed = feed;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setNavExtParams(String navExtParams) {
        this.navExtParams = navExtParams;
    }

    public void setCartParams(int cartType, long cartShopId) {
        this.cartType = cartType;
        this.cartShopId = cartShopId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /** The next build asks for the first page again. */
    public void resetPage() {
        // Both fields are needed: with built false, the next build keeps offset 0 instead of
        // moving on to 20.
        pageNo = 0;
        built = false;
    }

    /** Loading more: the next build asks for the page after the last one (as every build does). */
    public void setLoadMore(boolean loadMore) {
        if (!loadMore) {
            resetPage();
        }
    }

    /** The first page of a new search; resetFilters drops the picked filters and sort as well. */
    public MtopWdkSearchItemRequest buildSearchRequest(boolean resetPage, boolean resetFilters) {
        // The reset clears only the bar and drawer picks, the promotion facets and sort.
        // extraFilters, attributes, category and sortOverride stay as they are.
        if (resetFilters) {
            filterSelected = null;
            facetSelected.clear();
            sort = null;
        }
        return buildRequest(resetPage);
    }

    public MtopWdkSearchItemRequest buildRequest(boolean resetPage) {
        if (resetPage) {
            resetPage();
        }
        // Trace after resetPage: the first build sends offset 0 (page 1), the second 20 (page 2),
        // the third 40 (page 3). A setPageNo value followed by a build with built true is moved
        // forward by 20 again.
        if (built) {
            pageNo += PAGE_SIZE;
        }
        built = true;
        return toRequest();
    }

    /** The request for the current page as it stands. */
    public MtopWdkSearchItemRequest toRequest() {
        MtopWdkSearchItemRequest request = new MtopWdkSearchItemRequest();
        // The keyword is the title followed by each attribute with a space, then trimmed. For
        // example, "milk" with ["fresh", "1L"] gives "milk fresh 1L", and no word with the same
        // attributes gives "fresh 1L".
        StringBuilder keyword = new StringBuilder(word == null || word.getTitle() == null ? "" : word.getTitle());
        for (String attribute : attributes) {
            keyword.append(' ').append(attribute);
        }
        request.setKeyword(keyword.toString().trim());
        request.setStoreIds(getBizTabShopIds());
        request.setOrder(!TextUtils.isEmpty(sortOverride) ? sortOverride : sort);
        request.setIsConfirm(confirm);
        request.setSearchType(action);
        JSONObject facets = new JSONObject();
        // The bar and drawer picks go in first, then the promotion facets, so a facet picked both
        // ways is sent with the promotion's value.
        if (filterSelected != null) {
            facets.putAll(filterSelected);
        }
        facets.putAll(facetSelected);
        request.setFacetParam(facets.toJSONString());
        JSONObject filter = new JSONObject();
        filter.put("category", category);
        filter.put("frontCategory", frontCategory);
        filter.put("categoryChanged", categoryChanged);
        filter.put("bizTabType", bizTabType);
        filter.put("tabChanged", tabChanged);
        filter.put("cityId", cityId);
        filter.put("tags", word == null ? null : word.getTags());
        filter.putAll(extraFilters);
        request.setFilterParam(filter.toJSONString());
        JSONObject page = new JSONObject();
        // Turns the offset into a 1-based page: 0 becomes 1 and 20 becomes 2. An offset set
        // off-step by setPageNo is floored, so 25 also becomes 2.
        page.put("pageNo", pageNo / PAGE_SIZE + 1);
        page.put("pageSize", PAGE_SIZE);
        request.setPageParam(page.toJSONString());
        JSONObject ext = new JSONObject();
        ext.put("couponId", couponInfo == null ? null : couponInfo.getCouponId());
        // A coupon in activity mode supplies its own activity id; otherwise the id passed to
        // setSearchWord is sent.
        ext.put("activityId", couponInfo != null && couponInfo.isActivityMode() ? couponInfo.activityId : activityId);
        ext.put("searchMode", searchMode);
        ext.put("searchSceneType", searchSceneType);
        ext.put("prefixWord", prefixWord);
        ext.put("itemTopStr", itemTopStr);
        ext.put("tabIndex", tabIndex);
        ext.put("bizType", bizType);
        ext.put("channelType", channelType);
        ext.put("context", context);
        ext.put("scrollOffset", scrollOffset);
        ext.put("feed", feed);
        ext.put("navExtParams", navExtParams);
        ext.put("cartType", cartType);
        ext.put("cartShopId", cartShopId);
        request.setExtParam(ext.toJSONString());
        return request;
    }
}
