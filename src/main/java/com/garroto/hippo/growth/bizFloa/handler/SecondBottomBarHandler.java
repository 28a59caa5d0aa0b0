/*
 * Binds the "secondOrder" scene type to CnyBottomBarView. createBar and barClass name the same
 * class, so updateBar can rebind a showing campaign bar.
 */
package com.garroto.hippo.growth.bizFloa.handler;

import android.app.Activity;

import com.garroto.hippo.growth.bizFloa.view.CnyBottomBarView;
import com.garroto.hippo.growth.bizFloa.view.SalesSimpleBottomBarView;
import com.garroto.hippo.growth.model.BaseModel;

import hema.location.BottomBar;

/** Scenes of type "secondOrder": the campaign bar. */
public class SecondBottomBarHandler extends BottomBarHandler {

    @Override
    public String getBarCode() {
        return "secondOrder";
    }

    @Override
    public BottomBar createBar(Activity activity, String page, BaseModel model) {
        // This view differs from the plain bar only in the background colour its class overrides.
        return new CnyBottomBarView(activity, model);
    }

    @Override
    protected Class<? extends SalesSimpleBottomBarView> barClass() {
        return CnyBottomBarView.class;
    }
}
