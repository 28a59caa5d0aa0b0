package com.garroto.hippo.location.bussiness.choose.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

import hema.location.Result2;

import java.util.List;

/**
 * Adapter of the address choice list: its rows are Result2 items whose code is the view type (a
 * section header, an address, a nearby place...), each drawn by the delegate for that code.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract Result2 getItem(int position);

    public abstract List<Result2> getItems();

    /** The item's position within its own section (addresses, nearby places), or -1. */
    public abstract int indexOfItem(Result2 item);
}
