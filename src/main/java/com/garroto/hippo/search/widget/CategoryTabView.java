/*
 * Builds one title view per tab in a single row inside a horizontal scroller. A tap marks only
 * that tab selected and reports its index and title to the listener.
 */
package com.garroto.hippo.search.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;

import java.util.List;

/** The category tabs over the results (from the URL's categorySearchTab): one is picked. */
public class CategoryTabView extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, String tabTitle);
    }

    /**
     * The scroller's only child, which holds all the tabs.
     */
    private final LinearLayout tabLayout;
    private OnTabSelectedListener listener;

    public CategoryTabView(Context context) {
        this(context, null);
    }

    public CategoryTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<String> tabs, String selected) {
        tabLayout.removeAllViews();
        // 12 dp converted to pixels; for example, at density 3 this is 36 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            final String title = tabs.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.hm_search_selector_base_sift_tab_text));
            // Matches by title, so a null or unknown selected value marks no tab, and duplicate
            // titles equal to it are all marked.
            tab.setSelected(TextUtils.equals(title, selected));
            tab.setOnClickListener(v -> select(position, title));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Selection is kept only in the views' selected state; no index field remembers it.
     */
    private void select(int position, String title) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onTabSelected(position, title);
        }
    }
}
