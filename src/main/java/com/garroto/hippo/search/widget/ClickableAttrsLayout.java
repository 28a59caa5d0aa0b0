/*
 * Keeps a list of words in step with one chip view per word. The first word becomes the keyword
 * and the rest become removable attributes. A tap on the layout or on the keyword chip reports the
 * keyword; a tap on an attribute chip reports that attribute.
 */
package com.garroto.hippo.search.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.SearchAttributeBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The results' search box: the keyword and the attributes narrowing it, as chips. A tap on an
 * attribute's chip drops it; a tap elsewhere opens the input page with the keyword.
 */
public class ClickableAttrsLayout extends LinearLayout {

    public interface ClickableAttrCallback {
        void onAttrClick(SearchAttributeBase attr);

        void onSearchBoxClick(String keyword);
    }

    /**
     * In the same order as the chips; index 0 is the keyword.
     */
    private final List<SearchAttributeBase> attributes = new ArrayList<>();
    private ClickableAttrCallback callback;

    public ClickableAttrsLayout(Context context) {
        this(context, null);
    }

    public ClickableAttrsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A tap on empty space in the box; a tap on a chip is handled by the chip's own listener.
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onSearchBoxClick(getKeyword());
            }
        });
    }

    public void setClickableAttrCallback(ClickableAttrCallback callback) {
        this.callback = callback;
    }

    /** The first word added is the keyword, the next ones its attributes. */
    public void addKeyword(String word) {
        // Null or empty words are ignored, so they never take the keyword slot.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // isKeyword is true only while the list is still empty, so only the first word added after
        // a reset becomes the keyword.
        final SearchAttributeBase attr = new SearchAttributeBase(word, attributes.isEmpty());
        attributes.add(attr);
        TextView chip = new TextView(getContext());
        chip.setText(attr.isKeyword ? word : word + " ×");
        chip.setTextColor(getResources().getColor(R.color.search_text, null));
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        chip.setPadding(padding, 0, padding, 0);
        chip.setOnClickListener(v -> {
            if (callback == null) {
                return;
            }
            if (attr.isKeyword) {
                callback.onSearchBoxClick(getKeyword());
            } else {
                // Only reports the attribute; this class removes neither its chip nor its list
                // entry.
                callback.onAttrClick(attr);
            }
        });
        addView(chip);
    }

    public boolean hasKeyword() {
        return !attributes.isEmpty();
    }

    public String getKeyword() {
        // Returns an empty string, never null, when nothing has been added.
        return attributes.isEmpty() ? "" : attributes.get(0).text;
    }

    /**
     * Clears both the list and the chips, so the next word added becomes the keyword again.
     */
    public void reset() {
        attributes.clear();
        removeAllViews();
    }
}
