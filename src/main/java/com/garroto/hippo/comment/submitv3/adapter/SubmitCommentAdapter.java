/*
 * Turns each entity's type into a view type through the CellAdapter, then creates a full-width
 * frame holding a fresh cell for that view type and binds the entity at each position.
 * RecyclerView reuses holders only within one view type, so a cell only ever sees rows of its own
 * type.
 */
package com.garroto.hippo.comment.submitv3.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.comment.submitv3.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

/** The review form's rows, each shown by the cell its type is registered with. */
public class SubmitCommentAdapter extends RecyclerView.Adapter<CellViewHolder> {

    private final CellAdapter cellAdapter;
    /**
     * Starts empty, so the count is 0 before setData is called.
     */
    private List<DynamicEntity> data = new ArrayList<>();

    public SubmitCommentAdapter(CellAdapter cellAdapter) {
        this.cellAdapter = cellAdapter;
    }

    /** Shows these rows; the list is kept, so later changes to it show after a notify. */
    public void setData(List<DynamicEntity> entities) {
        // A null list becomes a new empty one, so getItemCount returns 0 instead of throwing.
        data = entities == null ? new ArrayList<>() : entities;
        notifyDataSetChanged();
    }

    public void clear() {
        // A new list is assigned rather than clearing the held one, so the caller's list is left
        // as it was.
        data = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Unregistered types share view type -1, and createCell turns that into an empty cell.
        return cellAdapter.getViewType(data.get(position).getType());
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // Each row spans the list's width and takes the height its cell needs.
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellViewHolder(container, cellAdapter.createCell(parent.getContext(), viewType));
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        // The holder attaches the cell's view on its first bind and only updates it on later
        // binds.
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
