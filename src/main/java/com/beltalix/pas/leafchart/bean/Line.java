package com.beltalix.pas.leafchart.bean;

import java.util.List;

/**
 * The line of a chart: its points and how it is drawn. Setters chain.
 */
public class Line {
    private List<PointValue> values;
    private int lineColor = 0xFF33B5E5;
    private float lineWidth = 1;
    private int pointColor = 0xFF33B5E5;
    private boolean cubic;
    private int pointRadius = 3;
    private boolean fill;
    private boolean hasPoints = true;
    private int fillColor = 0xFF33B5E5;
    private int labelColor = 0xFF33B5E5;
    private boolean hasLabels;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() { return values; }

    public int getLineColor() { return lineColor; }

    public float getLineWidth() { return lineWidth; }

    public int getPointColor() { return pointColor; }

    public boolean isCubic() { return cubic; }

    public int getPointRadius() { return pointRadius; }

    public boolean isFill() { return fill; }

    public boolean isHasPoints() { return hasPoints; }

    public int getFillColor() { return fillColor; }

    public int getLabelColor() { return labelColor; }

    public boolean isHasLabels() { return hasLabels; }

    public Line setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /** Width in dp. */
    public Line setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public Line setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    /** Whether the points are joined by a smooth curve instead of straight segments. */
    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    /** Radius in dp. */
    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    /** Whether the area under the line is shaded with the fill colour. */
    public Line setFill(boolean fill) {
        this.fill = fill;
        return this;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public Line setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public Line setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    /** Whether the selected point's label is drawn above it. */
    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }
}
