package com.garroto.hippo.detail.minidetail.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hema.location.BaseDetailDelegate;

/** The view of one mini detail card, with the delegate that binds it. */
public class BaseMainViewHolder extends RecyclerView.ViewHolder {
    public BaseDetailDelegate delegate;

    public BaseMainViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
