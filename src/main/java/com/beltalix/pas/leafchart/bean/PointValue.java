package com.beltalix.pas.leafchart.bean;

/**
 * A chart point: x and y scaled to 0..1 of the chart area, and its label.
 */
public class PointValue {
    private float x;
    private float y;
    private String label = "";

    public float getX() { return x; }

    public void setX(float x) { this.x = x; }

    public float getY() { return y; }

    public void setY(float y) { this.y = y; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }
}
