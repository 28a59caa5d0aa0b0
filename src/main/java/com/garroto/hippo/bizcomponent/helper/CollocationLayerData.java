/*
 * Collects, through chained setters, what a DX card hands over for the collocation or
 * combination-plan layer, around a fixed activity and triggering item id. Each setter stores one
 * value and returns this, so calls can be chained in any order and a value set twice keeps the
 * last one. buildDialog reads only the activity, title and subtitle.
 */
package com.garroto.hippo.bizcomponent.helper;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.uikit.dialog.HMDialog;

/**
 * The layer of items that go with an item ("more collocation") or of a combination plan: what the
 * DX card hands over, and the dialog that shows the layer's title and subtitle.
 */
public class CollocationLayerData {
    private final TrackFragmentActivity activity;
    private final long triggerItemId;
    private String title;
    private String subTitle;
    private String triggerItemSpm;
    private String mainType;
    private String picUrl;
    private String stickIds;
    private String stickContentIds;
    private String pageName;
    private String spmAB;
    private JSONObject reqContext;
    private JSONObject style;
    private String backgroundUrl;
    private String collocationPlanId;
    private String excludeItemIds;

    /**
     * The activity and trigger item id are fixed for the object's life; every other field starts
     * null until its setter runs.
     */
    public CollocationLayerData(TrackFragmentActivity activity, long triggerItemId) {
        this.activity = activity;
        this.triggerItemId = triggerItemId;
    }

    public CollocationLayerData setTitle(String title) {
        this.title = title;
        return this;
    }

    public CollocationLayerData setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public CollocationLayerData setTriggerItemSpm(String triggerItemSpm) {
        this.triggerItemSpm = triggerItemSpm;
        return this;
    }

    public CollocationLayerData setMainType(String mainType) {
        this.mainType = mainType;
        return this;
    }

    public CollocationLayerData setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public CollocationLayerData setStickIds(String stickIds) {
        this.stickIds = stickIds;
        return this;
    }

    public CollocationLayerData setStickContentIds(String stickContentIds) {
        this.stickContentIds = stickContentIds;
        return this;
    }

    /**
     * Sets both tracking values together, so passing null for either one clears it.
     */
    public CollocationLayerData setUtInfo(String pageName, String spmAB) {
        this.pageName = pageName;
        this.spmAB = spmAB;
        return this;
    }

    public CollocationLayerData setReqContext(JSONObject reqContext) {
        this.reqContext = reqContext;
        return this;
    }

    public CollocationLayerData setStyle(JSONObject style) {
        this.style = style;
        return this;
    }

    public CollocationLayerData setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
        return this;
    }

    public CollocationLayerData setCollocationPlanId(String collocationPlanId) {
        this.collocationPlanId = collocationPlanId;
        return this;
    }

    public CollocationLayerData setExcludeItemIds(String excludeItemIds) {
        this.excludeItemIds = excludeItemIds;
        return this;
    }

    /** The layer as a dialog over the activity. */
    public HMDialog buildDialog() {
        // Builds a new HMDialog on each call from the current title and subtitle, so a later
        // setTitle or setSubTitle does not change a dialog already built; a null title or subtitle
        // is passed through as is.
        return new HMDialog(activity).setTitle(title).setMessage(subTitle).setCancelable(true);
    }
}
