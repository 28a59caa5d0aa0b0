package com.garroto.hippo.detail.ultron.manager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.ultron.UltronContext;

import hema.location.UltronData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The detail page's tool kit (its top bar's items): their state and text, the item click, and the
 * scroll callbacks that fire once the list has scrolled past their height (the lazy loads).
 */
public class UltronDetailToolKitManager extends RecyclerView.OnScrollListener {
    private final UltronContext context;
    private final ViewGroup contentLayout;
    private final List<ScrollCallback> scrollCallbacks = new ArrayList<>();
    private final List<Boolean> itemStates = new ArrayList<>();
    private final List<String> itemTexts = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private UltronData data;
    private int scrollY;

    /** Told once when the page has scrolled past the callback's height. */
    public interface ToolKitCallback {
        void onScrollReached();
    }

    /** Told when an item of the tool kit is tapped, with the item's view. */
    public interface OnItemClickListener {
        void onItemClick(Object view);
    }

    private static class ScrollCallback {
        final int height;
        final ToolKitCallback callback;

        ScrollCallback(int height, ToolKitCallback callback) {
            this.height = height;
            this.callback = callback;
        }
    }

    public UltronDetailToolKitManager(UltronContext context, ViewGroup contentLayout) {
        this.context = context;
        this.contentLayout = contentLayout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** An item of the tool kit was tapped. */
    public void onItemClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view);
        }
    }

    public void setItemState(int index, boolean enabled) {
        while (itemStates.size() <= index) {
            itemStates.add(Boolean.TRUE);
        }
        itemStates.set(index, enabled);
    }

    public boolean getItemState(int index) {
        return index >= itemStates.size() || itemStates.get(index);
    }

    public void setItemText(int index, String text) {
        while (itemTexts.size() <= index) {
            itemTexts.add(null);
        }
        itemTexts.set(index, text);
    }

    public String getItemText(int index) {
        return index < itemTexts.size() ? itemTexts.get(index) : null;
    }

    public void bindData(UltronData data, UltronContext context) {
        this.data = data;
    }

    public void addScrollCallback(int height, ToolKitCallback callback) {
        scrollCallbacks.add(new ScrollCallback(height, callback));
        fireReached();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollY = recyclerView.computeVerticalScrollOffset();
        fireReached();
    }

    private void fireReached() {
        Iterator<ScrollCallback> iterator = scrollCallbacks.iterator();
        List<ToolKitCallback> reached = new ArrayList<>();
        while (iterator.hasNext()) {
            ScrollCallback next = iterator.next();
            if (scrollY >= next.height) {
                iterator.remove();
                reached.add(next.callback);
            }
        }
        for (ToolKitCallback callback : reached) {
            callback.onScrollReached();
        }
    }

    public void destroy() {
        scrollCallbacks.clear();
        itemClickListener = null;
    }
}
