/*
 * Lists the category choices as a vertical column of text rows: one "all" row, then each category
 * followed by its sub-categories, indented by two spaces. The picked node is held in selected and
 * compared by identity when rows are built. Reset clears selected and rebuilds every row from
 * categories, and the constructor uses it for the first build. A tap stores the row's node, marks
 * only that row and reports the row's indices.
 */
package com.garroto.hippo.nbsearch.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.CategoryGroupNode;
import com.garroto.hippo.search.model.SubGroupNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The category panel of the add-on search: all categories, then each category with its
 * sub-categories; a tap picks one (getCurrentSelectedNode: a CategoryGroupNode or SubGroupNode,
 * null for all).
 */
public class SearchFilterCategoryBar extends LinearLayout {

    public interface OnCategoryChangeListener {
        void onCategoryChanged(int mainIndex, int childIndex1, int childIndex2);
    }

    private final List<CategoryGroupNode> categories = new ArrayList<>();
    private OnCategoryChangeListener listener;
    /**
     * Null means all categories; otherwise it holds the very CategoryGroupNode or SubGroupNode of
     * the picked row.
     */
    private Object selected;

    public SearchFilterCategoryBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        reset();
    }

    public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
        this.listener = listener;
    }

    public Object getCurrentSelectedNode() {
        return selected;
    }

    /** Back to all categories. */
    public void reset() {
        selected = null;
        removeAllViews();
        // The all row carries the index -1 for both levels, so a tap on it reports (-1, -1, -1).
        addOption(getResources().getString(R.string.hm_search_all_category), null, -1, -1);
        for (int i = 0; i < categories.size(); i++) {
            CategoryGroupNode node = categories.get(i);
            addOption(node.name, node, i, -1);
            if (node.children != null) {
                for (int j = 0; j < node.children.size(); j++) {
                    SubGroupNode child = node.children.get(j);
                    // A sub-category reports its category's index and its own index: the second
                    // child of the first category gives (0, 1, -1).
                    addOption("  " + child.name, child, i, j);
                }
            }
        }
    }

    private void addOption(String text, final Object node, final int mainIndex, final int childIndex) {
        TextView option = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        option.setPadding(padding, padding, padding, padding);
        option.setText(text);
        option.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.hm_search_selector_base_sift_tab_text));
        option.setSelected(node == selected);
        option.setOnClickListener(v -> {
            selected = node;
            // Unmarks every child except the tapped view; this works because every option is a
            // direct child of this layout.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(getChildAt(i) == v);
            }
            if (listener != null) {
                listener.onCategoryChanged(mainIndex, childIndex, -1);
            }
        });
        addView(option);
    }
}
