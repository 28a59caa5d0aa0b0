/*
 * Binds the "collectOrder" scene type to CollectOrderBarView. createBar builds that view and
 * barClass names it, so BottomBarHandler.updateBar can rebind a showing collect-order bar in
 * place.
 */
package com.garroto.hippo.growth.bizFloa.handler;

import android.app.Activity;

import com.garroto.hippo.growth.bizFloa.view.SalesSimpleBottomBarView;
import com.garroto.hippo.growth.model.BaseModel;

import hema.location.BottomBar;

/** Scenes of type "collectOrder": the add-on (collect order) bar. */
public class CollectOrderBottomBarHandler extends BottomBarHandler {

    @Override
    public String getBarCode() {
        return "collectOrder";
    }

    @Override
    public BottomBar createBar(Activity activity, String page, BaseModel model) {
        return new CollectOrderBarView(activity, model);
    }

    @Override
    protected Class<? extends SalesSimpleBottomBarView> barClass() {
        // This must be the class createBar returns. updateBar compares exact classes, so any
        // mismatch would make it return false every time.
        return CollectOrderBarView.class;
    }
}
