package com.garroto.hippo.location.bussiness.choose.adapter.base;

import android.content.Context;
import android.view.ViewGroup;

/** Creates and binds the rows of one view type of the address choice list. */
public abstract class AddressViewDelegate {

    public final Context context;
    public final BaseAdapter<BaseViewHolder> adapter;

    public AddressViewDelegate(Context context, BaseAdapter<BaseViewHolder> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(BaseViewHolder holder, int position);
}
