/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: a filled polygon with an outline. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Paints the polygon on the placeholder canvas: the fill first, then the outline over it when a
 * stroke is set.
 */
public class PolygonOptions extends OverlayOptions {
    public List<LatLng> points;
    public Stroke stroke;
    public int fillColor;

    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        Path path = projection.path(points, true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.strokeWidth);
            paint.setColor(stroke.color);
            canvas.drawPath(path, paint);
        }
    }
}
