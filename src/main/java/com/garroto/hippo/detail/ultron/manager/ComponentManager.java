package com.garroto.hippo.detail.ultron.manager;

import android.app.Activity;
import android.view.ViewGroup;

import hema.location.UltronData;

/** Keeps the page's activity, content layout and current data for the views floated over the page. */
public class ComponentManager {
    private Activity activity;
    private UltronData data;
    private ViewGroup contentLayout;

    public void bindData(Activity activity, UltronData data, ViewGroup contentLayout) {
        this.activity = activity;
        this.data = data;
        this.contentLayout = contentLayout;
    }

    public UltronData getData() {
        return data;
    }
}
