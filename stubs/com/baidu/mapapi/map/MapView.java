/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: a plain view instead of the map. It
 * paints a placeholder (solid colour per map type, the count of overlays, the heat map, polygons, lines,
 * markers and the my-location dot at their projected places), holds the open info window as a child, and turns
 * a tap into a marker or map click of its BaiduMap. Inflated from layouts by its full class name. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    /** Half the size of a marker icon, also the reach of a tap on it. */
    static final int MARKER_RADIUS_DP = 16;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The placeholder draws only when its content changes: nothing runs between onPause and onResume. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.mapLoaded();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            View v = window.view;
            int x = p.x - v.getMeasuredWidth() / 2, y = p.y + window.yOffset;
            v.layout(x, y - v.getMeasuredHeight(), x + v.getMeasuredWidth(), y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean satellite = map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE;
        canvas.drawColor(satellite ? 0xFF34503C : 0xFFE4E8D8);
        Projection projection = map.getProjection();
        if (map.heatMap != null) {
            map.heatMap.draw(canvas, projection, paint, 12 * density);
        }
        List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            public int compare(Overlay a, Overlay b) {
                return a.options.zIndex - b.options.zIndex;
            }
        });
        for (Overlay overlay : sorted) {
            overlay.options.draw(canvas, projection, paint, getContext());
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            Point p = projection.toScreenLocation(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF2F7DE1);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
        paint.setColor(satellite ? 0xFFFFFFFF : 0xFF333333);
        paint.setTextSize(14 * density);
        canvas.drawText("Map placeholder: " + map.overlays.size() + " overlays", 8 * density, 20 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            map.tap((int) event.getX(), (int) event.getY(), MARKER_RADIUS_DP * density);
        }
        return true;
    }
}
