package hema.location;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates a page's item layouts ahead of the first bind and hands them out once each, so the first
 * bind does not inflate; a layout not made ahead is inflated when asked for.
 */
public class ViewInflater {
    private final SparseArray<List<View>> views = new SparseArray<>();

    public void preInflate(ViewGroup parent, int layoutId) {
        preInflateMultiple(parent, layoutId, 1);
    }

    public void preInflateMultiple(ViewGroup parent, int layoutId, int count) {
        if (parent == null) {
            return;
        }
        List<View> list = views.get(layoutId);
        if (list == null) {
            list = new ArrayList<>();
            views.put(layoutId, list);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        for (int i = 0; i < count; i++) {
            list.add(inflater.inflate(layoutId, parent, false));
        }
    }

    /** A view of the layout made ahead, else a new one. */
    public View inflate(int layoutId, ViewGroup parent) {
        List<View> list = views.get(layoutId);
        if (list != null && !list.isEmpty()) {
            return list.remove(list.size() - 1);
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
