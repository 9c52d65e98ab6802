/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: what describes an overlay; each kind draws itself
 * on the placeholder. Overlays with a higher zIndex are drawn above the others. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class OverlayOptions {
    int zIndex;

    abstract void draw(Canvas canvas, Projection projection, Paint paint, Context context);
}
