/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: a change of the map status, either to a (partial)
 * status or to the view that fits a box of points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** The status after this update on a map showing current in a view of width x height pixels. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        if (bounds != null) {
            float zoom = width > 0 && height > 0 ? Projection.fitZoom(bounds, width, height) : current.zoom;
            return new MapStatus(bounds.getCenter(), zoom, current.overlook);
        }
        return new MapStatus(status.target != null ? status.target : current.target,
                Float.isNaN(status.zoom) ? current.zoom : status.zoom,
                Float.isNaN(status.overlook) ? current.overlook : status.overlook);
    }
}
