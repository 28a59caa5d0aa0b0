package com.garroto.hippo.growth.bizFloa.view;

import android.app.Activity;

import com.garroto.hippo.growth.model.BaseModel;

/** The festival campaign bar: the sales bar in the campaign's colour, edge to edge. */
public class CnyBottomBarView extends SalesSimpleBottomBarView {

    public CnyBottomBarView(Activity activity, BaseModel model) {
        super(activity, model);
    }

    @Override
    protected int backgroundColor() {
        return 0xFFB71C1C;
    }
}
