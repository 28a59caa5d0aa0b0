package com.garroto.hippo.location.bussiness.choose.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the address lists: its view type and the position of its item within its section. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final int viewType;
    private int itemPosition = -1;

    public BaseViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public <T extends View> T findView(int id) {
        return itemView.findViewById(id);
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}
