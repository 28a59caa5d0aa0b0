package com.garroto.hippo.growth.bizFloa.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.growth.bizFloa.model.QuerySinglePageRespData;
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

    public BaseModel buildModel(QuerySinglePageRespData.ScenesModel scene) {
        QuerySinglePageRespData.ContentModel content = CollectionUtils.getFirst(scene.content);
        JSONObject resource = content == null ? null : CollectionUtils.getFirst(content.resources);
        if (resource == null) {
            return null;
        }
        BaseModel model = JSON.toJavaObject(resource, BaseModel.class);
        return model == null || (model.title == null && model.picUrl == null) ? null : model;
    }

    /** True when the bar showing is of this handler's kind and now shows the new model. */
    public boolean updateBar(BottomBar bar, BaseModel model, QuerySinglePageRespData.ScenesModel scene) {
        if (bar == null || bar.getClass() != barClass()) {
            return false;
        }
        ((SalesSimpleBottomBarView) bar).bind(model);
        return true;
    }
}
