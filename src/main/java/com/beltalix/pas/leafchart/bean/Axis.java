package com.beltalix.pas.leafchart.bean;

import java.util.List;

/**
 * A chart axis: its ticks, spread evenly along it, and how it is drawn. Setters chain.
 */
public class Axis {
    private List<AxisValue> values;
    private int axisColor = 0xFF888888;
    private int textColor = 0xFF444444;
    private boolean hasLines;
    private boolean showText = true;

    public Axis(List<AxisValue> values) {
        this.values = values;
    }

    public List<AxisValue> getValues() { return values; }

    public int getAxisColor() { return axisColor; }

    public int getTextColor() { return textColor; }

    public boolean isHasLines() { return hasLines; }

    public boolean isShowText() { return showText; }

    public Axis setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        return this;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Whether grid lines are drawn across the chart at each tick. */
    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Axis setShowText(boolean showText) {
        this.showText = showText;
        return this;
    }
}
