/*
 * Binds the "firstOrder" scene type to the plain SalesSimpleBottomBarView, which createBar builds
 * and barClass names.
 */
package com.garroto.hippo.growth.bizFloa.handler;

import android.app.Activity;

import com.garroto.hippo.growth.bizFloa.view.SalesSimpleBottomBarView;
import com.garroto.hippo.growth.bizFloa.view.SalesSimpleBottomBarView;
import com.garroto.hippo.growth.model.BaseModel;

import hema.location.BottomBar;

/** Scenes of type "firstOrder": the new customer's first-order bar. */
public class FirstBottomBarHandler extends BottomBarHandler {

    @Override
    public String getBarCode() {
        return "firstOrder";
    }

    @Override
    public BottomBar createBar(Activity activity, String page, BaseModel model) {
        return new SalesSimpleBottomBarView(activity, model);
    }

    @Override
    protected Class<? extends SalesSimpleBottomBarView> barClass() {
        // updateBar compares classes exactly. A showing CnyBottomBarView or CollectOrderBarView,
        // though a subclass, is therefore not taken as this handler's bar.
        return SalesSimpleBottomBarView.class;
    }
}
