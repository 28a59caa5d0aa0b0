package com.garroto.hippo.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The app's map view; its controller moves the camera and places markers. */
public class HippoMapView extends FrameLayout {

    private final MapViewManager controller = new MapViewManager(this);

    public HippoMapView(Context context) {
        super(context);
    }

    public HippoMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapViewManager getController() {
        return controller;
    }
}
