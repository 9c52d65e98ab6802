/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: a line through points (width in pixels). */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Strokes an open path through the projected points, in one colour and a width in pixels.
 */
public class PolylineOptions extends OverlayOptions {
    public List<LatLng> points;
    public int color;
    public int width;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(projection.path(points, false), paint);
    }
}
