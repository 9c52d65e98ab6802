/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: a heat map layer; the placeholder draws each point as
 * a translucent dot in the gradient's hottest colour. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class HeatMap {
    public final List<LatLng> data;
    public final Gradient gradient;
    /** The map showing this layer, set by BaiduMap.addHeatMap. */
    BaiduMap map;

    HeatMap(List<LatLng> data, Gradient gradient) {
        this.data = data;
        this.gradient = gradient;
    }

    /** Takes this layer off the map it was added to. */
    public void removeHeatMap() {
        if (map != null) {
            map.removeHeatMap(this);
        }
    }

    void draw(Canvas canvas, Projection projection, Paint paint, float radius) {
        int color = gradient != null ? gradient.colors[gradient.colors.length - 1] : Color.RED;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((color & 0x00FFFFFF) | 0x70000000);
        for (LatLng point : data) {
            Point p = projection.toScreenLocation(point);
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
    }

    public static class Builder {
        private List<LatLng> data;
        private Gradient gradient;

        public Builder data(List<LatLng> data) {
            this.data = data;
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatMap build() {
            return new HeatMap(data, gradient);
        }
    }
}
