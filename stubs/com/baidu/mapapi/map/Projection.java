/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: converts between map points and view pixels with
 * the Web Mercator projection: at zoom z the whole world is 256 * 2^z pixels wide, the map status target sits
 * at the centre of the view. */
package com.baidu.mapapi.map;

import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public class Projection {
    private static final double TILE = 256;
    private final double centerX, centerY, world;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        centerX = x(status.target.longitude);
        centerY = y(status.target.latitude);
        world = TILE * Math.pow(2, status.zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round((x(point.longitude) - centerX) * world + width / 2.0),
                (int) Math.round((y(point.latitude) - centerY) * world + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double fx = centerX + (point.x - width / 2.0) / world;
        double fy = centerY + (point.y - height / 2.0) / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * fy)))), fx * 360 - 180);
    }

    /** The line through the points in view pixels, closed for polygons. */
    Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    /** The largest whole zoom level (3 to 21) at which the box fits a view of width x height pixels. */
    static float fitZoom(LatLngBounds bounds, int width, int height) {
        double dx = x(bounds.northeast.longitude) - x(bounds.southwest.longitude);
        double dy = y(bounds.southwest.latitude) - y(bounds.northeast.latitude);
        double zoom = Math.min(Math.log(width / (dx * TILE)), Math.log(height / (dy * TILE))) / Math.log(2);
        return (float) Math.max(3, Math.min(21, Math.floor(zoom)));
    }

    /** Longitude as a fraction of the world's width, 0 at 180 W. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, 0 at the top (about 85 N). */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
