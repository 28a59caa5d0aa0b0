package com.garroto.hippo.detail.ultron.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.UltronContext;

import hema.location.DetailData;
import hema.location.DetailToolbar;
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
    private final DetailToolbar toolKit;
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
        // The top bar sits over the page; its share buttons are the tool kit's item clicks.
        ViewGroup toolKitView = (ViewGroup) LayoutInflater.from(contentLayout.getContext())
                .inflate(R.layout.detail_ultron_toolkit, contentLayout, false);
        contentLayout.addView(toolKitView);
        toolKit = new DetailToolbar(this);
        toolKit.bind(toolKitView, context);
        toolKit.setShareListener(this::onItemClick);
    }

    /** The page's top bar. */
    public DetailToolbar getToolKit() {
        return toolKit;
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
        // The top bar's tabs: 1 the comments, 2 the cookbook, 4 the recommendations.
        toolKit.setPanelFlag(index, enabled);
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
        if (data instanceof DetailData) {
            toolKit.updateData((DetailData) data, context);
        }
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
        toolKit.cancelFlip();
        scrollCallbacks.clear();
        itemClickListener = null;
    }
}
