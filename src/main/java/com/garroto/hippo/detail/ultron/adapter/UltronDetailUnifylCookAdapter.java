package com.garroto.hippo.detail.ultron.adapter;

import android.app.Activity;

import com.garroto.hippo.detail.ultron.viewholder.adapter.UltronDetailNewCookAdapter;
import com.garroto.hippo.detailmodel.module.NewCookInfoBO;

import hema.location.DetailData;
import hema.location.ViewEngine;

import java.util.List;

/** The item's unified recipes as recipe cards; a tap opens the recipe and is tracked with its position. */
public class UltronDetailUnifylCookAdapter extends UltronDetailNewCookAdapter {

    public UltronDetailUnifylCookAdapter(Activity activity, List<NewCookInfoBO> list, DetailData detailData, ViewEngine engine, String categoryId) {
        super(engine, list, detailData, (position, view) -> openCard(activity, list.get(position).linkUrl, detailData, categoryId,
                "recommend_cookbook", "a211289.8208021.recommend.cookbook_" + (position + 1)));
    }
}
