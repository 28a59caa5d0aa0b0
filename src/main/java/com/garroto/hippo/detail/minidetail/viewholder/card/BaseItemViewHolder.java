/*
 * Base of the module holders on a card's front. It keeps the activity and takes the page's
 * DinamicXEngine from it once, in the constructor, so every module holder of one activity shares
 * that engine. The item adapter calls bindData on each bind and onDestroy from its release.
 */
package com.garroto.hippo.detail.minidetail.viewholder.card;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.DinamicXEngine;
import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detailmodel.module.DetailBaseModule;

import hema.location.CardInfo;
import hema.location.GlobalData;

/** A module on the front of a mini detail card; template modules draw with the page's engine. */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    protected final MiniDetailActivity activity;
    protected final DinamicXEngine dxManager;

    public BaseItemViewHolder(@NonNull View itemView, MiniDetailActivity activity) {
        super(itemView);
        this.activity = activity;
        this.dxManager = activity.getEngine();
    }

    public abstract void bindData(DetailBaseModule module, CardInfo item, GlobalData globalData, int position);

    public abstract void onDestroy();
}
