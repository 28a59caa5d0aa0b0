package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The filter values picked on a results page, by facet id; each facet's values are sent under the
 * facet's field. A single-choice pick replaces the facet's other values.
 */
public class FilterRecord {

    private static class Selection {
        final String field;
        final Set<String> codes = new LinkedHashSet<>();

        Selection(String field) {
            this.field = field;
        }
    }

    private final Map<String, Selection> selections = new LinkedHashMap<>();

    public boolean isSelected(String facetId, String code) {
        Selection selection = selections.get(facetId);
        return selection != null && selection.codes.contains(code);
    }

    /** Picks or drops one value of a facet; other values of the facet stay. */
    public void updateSelection(String field, String facetId, String code, boolean selected) {
        applySelection(field, facetId, code, selected, false);
    }

    /** Picks or drops one value; a single-choice pick drops the facet's other values first. */
    public void applySelection(String field, String facetId, String code, boolean selected, boolean singleChoice) {
        Selection selection = selections.get(facetId);
        if (selected) {
            if (selection == null) {
                selection = new Selection(field);
                selections.put(facetId, selection);
            }
            if (singleChoice) {
                selection.codes.clear();
            }
            selection.codes.add(code);
        } else if (selection != null) {
            selection.codes.remove(code);
            if (selection.codes.isEmpty()) {
                selections.remove(facetId);
            }
        }
    }

    /** The picked values as {field: [codes]}, or null when nothing is picked. */
    public JSONObject getSelected() {
        if (selections.isEmpty()) {
            return null;
        }
        JSONObject selected = new JSONObject(true);
        for (Selection selection : selections.values()) {
            JSONArray codes = selected.getJSONArray(selection.field);
            if (codes == null) {
                codes = new JSONArray();
                selected.put(selection.field, codes);
            }
            codes.addAll(selection.codes);
        }
        return selected;
    }
}
