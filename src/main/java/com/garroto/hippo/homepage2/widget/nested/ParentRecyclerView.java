package com.garroto.hippo.homepage2.widget.nested;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: a list whose last item may hold a child list (the feeds). Scroll listeners of the
 * child are kept here and moved along when the child changes.
 */
public class ParentRecyclerView extends RecyclerView {
    private final List<OnScrollListener> childListeners = new ArrayList<>();
    private RecyclerView child;

    public ParentRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ParentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCurChildRecyclerView(@Nullable RecyclerView recyclerView) {
        if (child != null) {
            for (OnScrollListener listener : childListeners) {
                child.removeOnScrollListener(listener);
            }
        }
        child = recyclerView;
        if (child != null) {
            for (OnScrollListener listener : childListeners) {
                child.addOnScrollListener(listener);
            }
        }
    }

    public void addChildOnScrollListener(OnScrollListener listener) {
        childListeners.add(listener);
        if (child != null) {
            child.addOnScrollListener(listener);
        }
    }

    public void addChildScrollListener(OnScrollListener listener) {
        addChildOnScrollListener(listener);
    }

    /**
     * True while the child list is scrolled away from its top.
     */
    public boolean isChildScrolled() {
        return child != null && child.canScrollVertically(-1);
    }

    public void scrollToTop() {
        if (child != null) {
            child.scrollToPosition(0);
        }
        scrollToPosition(0);
    }

    public void resetScroll() {
        scrollToTop();
    }
}
