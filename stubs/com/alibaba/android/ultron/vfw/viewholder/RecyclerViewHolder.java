// Stand-in for the Ultron view framework's list row: a RecyclerView holder wrapping one native
// holder (AbsViewHolder) and its view.
package com.alibaba.android.ultron.vfw.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final AbsViewHolder holder;

    public RecyclerViewHolder(View itemView, AbsViewHolder holder) {
        super(itemView);
        this.holder = holder;
    }

    public AbsViewHolder getViewHolder() {
        return holder;
    }
}
