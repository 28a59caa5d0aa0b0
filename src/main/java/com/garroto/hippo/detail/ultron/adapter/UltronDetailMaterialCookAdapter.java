package com.garroto.hippo.detail.ultron.adapter;

import android.app.Activity;

import com.garroto.hippo.detail.ultron.viewholder.adapter.UltronDetailNewCookAdapter;
import com.garroto.hippo.detailmodel.mtop.model.detail.MateriaCookDO;

import hema.location.DetailData;
import hema.location.ViewEngine;

import java.util.List;

/** The food tips of the item's material as recipe cards; a tap opens the tip and is tracked with its position. */
public class UltronDetailMaterialCookAdapter extends UltronDetailNewCookAdapter {

    public UltronDetailMaterialCookAdapter(Activity activity, List<MateriaCookDO> list, DetailData detailData, ViewEngine engine, String categoryId) {
        super(engine, list, detailData, (position, view) -> openCard(activity, list.get(position).jumpUrl, detailData, categoryId,
                "foodtips" + (position + 1), "a211289.8208021.content.show_" + (position + 1), "contentId", list.get(position).contentId));
    }
}
