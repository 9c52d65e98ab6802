/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: the map of a MapView. It keeps what the app puts on
 * it (public fields, for inspection), redraws the placeholder on each change and calls the app's listeners:
 * a tap on the MapView reaches the marker under it or else the map click listener; the loaded callback runs once
 * the view is attached to a window. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public final List<Overlay> overlays = new ArrayList<Overlay>();
    public HeatMap heatMap;
    public InfoWindow infoWindow;
    public MyLocationData myLocationData;
    public MyLocationConfiguration myLocationConfiguration;
    public boolean myLocationEnabled;
    public boolean trafficEnabled;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Adds the overlay and returns it: a Marker for MarkerOptions. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : new Overlay(options);
        overlays.add(overlay);
        changed();
        return overlay;
    }

    /** Removes the overlays and the info window; the heat map and the my-location layer stay. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public void addHeatMap(HeatMap heatMap) {
        this.heatMap = heatMap;
        heatMap.map = this;
        changed();
    }

    void removeHeatMap(HeatMap heatMap) {
        if (this.heatMap == heatMap) {
            this.heatMap = null;
        }
        heatMap.map = null;
        changed();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        this.infoWindow = infoWindow;
        view.addView(infoWindow.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        changed();
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
        changed();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status, view.getWidth(), view.getHeight());
        changed();
    }

    /** The placeholder does not animate: the new status applies at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        changed();
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        changed();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /** Older spelling of setMyLocationConfiguration, still offered by the SDK and called by the app. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        setMyLocationConfiguration(configuration);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The callback runs once: when the MapView gets attached, or soon on the main thread if it already is. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (view.isAttachedToWindow()) {
            view.post(new Runnable() {
                public void run() {
                    mapLoaded();
                }
            });
        }
    }

    void mapLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /** A tap at view pixel (x, y): the topmost marker within radius pixels, else the map point there. */
    void tap(int x, int y, float radius) {
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0 && markerClickListener != null; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                Point p = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= radius) {
                    markerClickListener.onMarkerClick(marker);
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /** MapView.onDestroy: the map forgets its content and listeners. */
    void destroy() {
        clear();
        heatMap = null;
        mapClickListener = null;
        markerClickListener = null;
        mapLoadedCallback = null;
    }

    private void changed() {
        view.requestLayout();
        view.invalidate();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
