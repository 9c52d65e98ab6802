/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: the outline of a polygon (width in pixels, ARGB colour). */
package com.baidu.mapapi.map;

public class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
