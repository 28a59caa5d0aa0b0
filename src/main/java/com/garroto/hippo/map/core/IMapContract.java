package com.garroto.hippo.map.core;

import android.graphics.Point;

/** What the app's map layer offers its pages: a projection from screen to map, markers and listeners. */
public interface IMapContract {

    interface ResultCallback<T> {
        void onResult(T result);
    }

    interface Projection {
        /** The map point under the given screen point. */
        void fromScreenLocation(Point screenPoint, ResultCallback<LatLng> callback);
    }

    interface Marker {
        void setPosition(LatLng position);

        LatLng getPosition();

        void remove();
    }

    interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    interface OnMapMoveListener {
        void onMapMove(CameraPosition position);
    }
}
