package com.garroto.hippo.comment.submitv3.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.comment.submitv3.entity.DynamicEntity;

import hema.location.BaseCell;

/** A row of the review form: a frame holding its cell's view, built on the first bind. */
public class CellViewHolder extends RecyclerView.ViewHolder {

    private final BaseCell cell;
    private boolean built;

    public CellViewHolder(FrameLayout container, BaseCell cell) {
        super(container);
        this.cell = cell;
    }

    @SuppressWarnings("unchecked")
    public void bind(DynamicEntity entity) {
        if (!built) {
            built = true;
            ViewGroup container = (ViewGroup) itemView;
            container.addView(cell.bind(entity, container));
        }
        cell.update(entity);
    }

    /** Fills the row again from its entity (used while its progress animation runs). */
    public void refreshProgress(DynamicEntity entity) {
        cell.update(entity);
    }
}
