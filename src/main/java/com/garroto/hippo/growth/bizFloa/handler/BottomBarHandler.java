package com.garroto.hippo.growth.bizFloa.handler;

import android.app.Activity;

import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;
import com.garroto.hippo.growth.bizFloa.view.SalesSimpleBottomBarView;
import com.garroto.hippo.growth.model.BaseModel;

import hema.location.BottomBar;
import hema.location.CollectionUtils;

/**
 * Turns a bottom-bar scene of one type (its bar code is the scene type) into a bar: the model is
 * the first resource of the first content module; a bar of the handler's kind already showing
 * takes the new model in place.
 */
public abstract class BottomBarHandler {

    public abstract String getBarCode();

    public abstract BottomBar createBar(Activity activity, String page, BaseModel model);

    /** The kind of bar this handler makes. */
    protected abstract Class<? extends SalesSimpleBottomBarView> barClass();

    public BaseModel buildModel(MtopWdkRenderQuerySinglePageResponseData.ScenesModel scene) {
        MtopWdkRenderQuerySinglePageResponseData.ContentModel content = CollectionUtils.getFirst(scene.content);
        BaseModel model = content == null ? null : CollectionUtils.getFirst(content.resources);
        return model == null || (model.title == null && model.picUrl == null) ? null : model;
    }

    /** True when the bar showing is of this handler's kind and now shows the new model. */
    public boolean updateBar(BottomBar bar, BaseModel model, MtopWdkRenderQuerySinglePageResponseData.ScenesModel scene) {
        if (bar == null || bar.getClass() != barClass()) {
            return false;
        }
        ((SalesSimpleBottomBarView) bar).bind(model);
        return true;
    }
}
