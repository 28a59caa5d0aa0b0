package com.garroto.hippo.homepage2.manager;

import android.view.View;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.homepage2.HomeContext;

/**
 * A part of the home page that owns a view: it is bound to the view once, and then finds its
 * children in initViews.
 */
public abstract class BaseHomeManager {
    protected final HomeContext homeContext;
    protected final TrackFragmentActivity activity;
    protected View rootView;

    public BaseHomeManager(HomeContext homeContext) {
        this.homeContext = homeContext;
        this.activity = homeContext.getTrackActivity();
    }

    public void bindView(View view) {
        this.rootView = view;
        initViews();
    }

    public abstract void initViews();
}
