package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garroto.hippo.uikit.HotWordSwitcherView;

/**
 * The detail page's search box in its top bar: shows a hot word (the text a search from here
 * takes) and reports a tap with it.
 */
public class DetailSearchLayout extends FrameLayout {
    private final HotWordSwitcherView switcherView;
    private HotWordSwitcherView.HotWordBean hotWord;
    private long itemId;

    public interface OnSearchClickListener {
        void onSearchClick(android.view.View view, HotWordSwitcherView.HotWordBean bean);
    }

    public DetailSearchLayout(Context context) {
        this(context, null);
    }

    public DetailSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        switcherView = new HotWordSwitcherView(context);
        addView(switcherView);
    }

    public void setOnSearchClickListener(final OnSearchClickListener listener) {
        setOnClickListener(v -> listener.onSearchClick(v, hotWord));
    }

    /** The item the box searches from; a new item clears the hot word. */
    public void updateData(long itemId) {
        if (this.itemId != itemId) {
            this.itemId = itemId;
            hotWord = null;
        }
    }

    /** The hot word's text, or null when none shows. */
    public String getTextName() {
        return hotWord == null ? null : hotWord.textName;
    }
}
