/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: the colours of a heat map and the intensities where they start. */
package com.baidu.mapapi.map;

public class Gradient {
    public final int[] colors;
    public final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        this.colors = colors;
        this.startPoints = startPoints;
    }
}
