/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: a marker: its icon centred on the position, turned
 * counter-clockwise by rotate degrees (a red dot without icon). */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

/**
 * Draws the marker with its icon centred on the position and scaled to a fixed square, unlike
 * Baidu, which by default anchors the icon at its bottom centre.
 */
public class MarkerOptions extends OverlayOptions {
    public LatLng position;
    public BitmapDescriptor icon;
    public float rotate;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        Point p = projection.toScreenLocation(position);
        int half = (int) (MapView.MARKER_RADIUS_DP * context.getResources().getDisplayMetrics().density);
        Drawable drawable = icon != null ? icon.getDrawable(context) : null;
        canvas.save();
        canvas.rotate(-rotate, p.x, p.y);
        if (drawable != null) {
            drawable.setBounds(p.x - half, p.y - half, p.x + half, p.y + half);
            drawable.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFD03030);
            canvas.drawCircle(p.x, p.y, half / 2f, paint);
        }
        canvas.restore();
    }
}
