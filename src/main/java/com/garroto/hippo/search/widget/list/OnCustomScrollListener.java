package com.garroto.hippo.search.widget.list;

/** The goods list's scrolling: its offset after each scroll, and a scroll back to its top. */
public interface OnCustomScrollListener {
    void onScrolled(int scrollY);

    void onScrollToTop();
}
