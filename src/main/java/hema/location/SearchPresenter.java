/*
 * Turns the add-on search's sort, category, brand and price-band picks into changes on the
 * SearchParams it shares with the page. Each pick writes to those params and then calls
 * onSelectIndex with the current tab index, so the page searches again in the same tab. reset
 * clears every pick and calls onClear instead of searching again.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.nbsearch.model.SearchPriceBandModel;
import com.garroto.hippo.search.model.FacetValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-on search's filter picks (sort, category, brands, price band): each pick goes into the
 * search and searches again in the current tab; reset drops them all and clears the panels.
 */
public class SearchPresenter {
    /**
     * Indexed by sort type. The empty string at index 0 is the overall order; a type outside 0 to
     * 3 also falls back to it.
     */
    private static final String[] SORTS = {"", "-sale;", "+price;", "-price;"};

    private final KeywordPanel.WordPanelListener listener;
    private final SearchParams params;
    private final List<FacetValue> selectedFacets = new ArrayList<>();

    public SearchPresenter(KeywordPanel.WordPanelListener listener, SearchParams params) {
        this.listener = listener;
        this.params = params;
    }

    /** 0 overall, 1 sales, 2 price up, 3 price down. */
    public void selectSort(int type) {
        params.setSort(type >= 0 && type < SORTS.length ? SORTS[type] : "");
        listener.onSelectIndex(params.getTabIndex());
    }

    public void selectCategory(String code, JSONObject trackParams) {
        params.setCategory(code, true);
        TrackHelper.trackClick(null, trackParams, false);
        listener.onSelectIndex(params.getTabIndex());
    }

    public void selectBrands(List<FacetValue> brands) {
        // The brands passed in replace the earlier selection, which stays readable through
        // getSelectedFacets. Their codes are sent under "brand", and a null or empty list drops
        // that filter rather than sending an empty array.
        selectedFacets.clear();
        JSONArray codes = new JSONArray();
        if (brands != null) {
            selectedFacets.addAll(brands);
            for (FacetValue brand : brands) {
                codes.add(brand.code);
            }
        }
        params.putFilter("brand", codes.isEmpty() ? null : codes);
        listener.onSelectIndex(params.getTabIndex());
    }

    public void selectPriceBand(SearchPriceBandModel band) {
        JSONObject range = new JSONObject();
        range.put("min", band.minPrice);
        range.put("max", band.maxPrice);
        // Always stores a min and max range; only reset removes it.
        params.putFilter("priceBand", range);
        listener.onSelectIndex(params.getTabIndex());
    }

    public List<FacetValue> getSelectedFacets() {
        return selectedFacets;
    }

    /**
     * Clears the picks held here and in the params but does not search again; the listener's
     * onClear handles the page.
     */
    public void reset() {
        selectedFacets.clear();
        params.setSort(null);
        params.setCategory(null, false);
        params.putFilter("brand", null);
        params.putFilter("priceBand", null);
        listener.onClear();
    }
}
