/*
 * Chained builder of a marker's settings: each setter stores its value unchecked and returns the
 * same object, and each getter hands it back.
 */
package com.garroto.hippo.map.core;

/** A marker to add: its position, icon and anchor (0.5/0.5 centres the icon on the point). */
public class MarkerOptions {
    private LatLng position;
    private Object icon;
    /**
     * The default anchor is 0.5 across and 1 down, which by the class comment's fractions puts the
     * icon's bottom middle on the point.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Object icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
