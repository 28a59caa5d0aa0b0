package com.garroto.hippo.map;

import android.graphics.Point;
import android.os.Bundle;

import com.garroto.hippo.map.core.CameraPosition;
import com.garroto.hippo.map.core.IMapContract;
import com.garroto.hippo.map.core.LatLng;
import com.garroto.hippo.map.core.MarkerOptions;
import com.garroto.hippo.map.engine.MapEngineRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls one HippoMapView: the camera, the markers and the map's listeners. The map engine is not
 * rebuilt here, so nothing is drawn: the camera and markers are kept, a camera move is reported to
 * the move listener, and the projection maps a screen point to the camera's centre.
 */
public class MapViewManager {

    private final HippoMapView mapView;
    private final List<IMapContract.Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 17f, 0f);
    private IMapContract.OnMapClickListener clickListener;
    private IMapContract.OnMapMoveListener moveListener;

    MapViewManager(HippoMapView mapView) {
        this.mapView = mapView;
    }

    /** The engine the map draws with (registered at start), or the view itself when none is. */
    public Object getMap() {
        Object engine = MapEngineRegistry.getEngine();
        return engine != null ? engine : mapView;
    }

    public void setOnMapClickListener(IMapContract.OnMapClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnMapMoveListener(IMapContract.OnMapMoveListener listener) {
        this.moveListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(LatLng target, float zoom, float tilt) {
        if (target == null) {
            return;
        }
        camera = new CameraPosition(target, zoom, tilt);
        if (moveListener != null) {
            moveListener.onMapMove(camera);
        }
    }

    /** A tap on the map at this point. */
    public void click(LatLng latLng) {
        if (clickListener != null) {
            clickListener.onMapClick(latLng);
        }
    }

    public IMapContract.Projection getProjection() {
        return new IMapContract.Projection() {
            @Override
            public void fromScreenLocation(Point screenPoint, IMapContract.ResultCallback<LatLng> callback) {
                callback.onResult(camera.target);
            }
        };
    }

    public IMapContract.Marker addMarker(MarkerOptions options) {
        IMapContract.Marker marker = new IMapContract.Marker() {
            private LatLng position = options.getPosition();

            @Override
            public void setPosition(LatLng latLng) {
                position = latLng;
            }

            @Override
            public LatLng getPosition() {
                return position;
            }

            @Override
            public void remove() {
                markers.remove(this);
            }
        };
        markers.add(marker);
        return marker;
    }

    public List<IMapContract.Marker> getMarkers() {
        return markers;
    }

    /** Puts back the camera centre that onSaveInstanceState kept. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map_lat")) {
            camera = new CameraPosition(new LatLng(savedInstanceState.getDouble("map_lat"),
                    savedInstanceState.getDouble("map_lng")), camera.zoom, camera.tilt);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("map_lat", camera.target.latitude);
        outState.putDouble("map_lng", camera.target.longitude);
    }

    public void onDestroy() {
        markers.clear();
        clickListener = null;
        moveListener = null;
    }
}
