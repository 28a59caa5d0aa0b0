package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the goods search (mtop.wdk.search.item.txd): the goods of the page and whether
 * more follow, their total, the filter bar's rows, the drawer's facets, the picture categories,
 * the corrected word, the header ad, the keyword's direct link (adInfo: the search opens it
 * instead of listing), the ad window and seasonal notice, and the search context to send back.
 */
public class SearchModel {
    public List<SearchServiceItem> itemList = new ArrayList<>();
    public boolean hasMore;
    public long totalCount;
    public List<RowFilter> rowFilterArray;
    public List<Facet> facets;
    public List<ImageCategory> imageCategories;
    public String correctWord;
    public ADInfo headerAd;
    public ADInfo adInfo;
    public AdWindowModel adWindow;
    public SeasonalItemUpDownModel seasonal;
    public JSONObject context;
    public JSONObject trackParams;
    public boolean aiSearchEnhance;

    /** Reads an answer's data; each goods row keeps its own JSON as its card data. */
    public static SearchModel parse(JSONObject data) {
        if (data == null) {
            return new SearchModel();
        }
        SearchModel model = data.toJavaObject(SearchModel.class);
        JSONArray items = data.getJSONArray("itemList");
        model.itemList = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject json = items.getJSONObject(i);
            SearchServiceItem item = json.toJavaObject(SearchServiceItem.class);
            item.bizData = json;
            model.itemList.add(item);
        }
        return model;
    }

    public boolean isAISearchEnhance() {
        return aiSearchEnhance;
    }

    public boolean hasProductFilter() {
        return hasRow("product_property_tab");
    }

    public boolean hasSrpSearchFilter() {
        return hasRow("srp_attribute");
    }

    private boolean hasRow(String type) {
        if (rowFilterArray != null) {
            for (RowFilter row : rowFilterArray) {
                if (type.equals(row.type) && row.facetParams != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
