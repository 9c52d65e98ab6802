package com.beltalix.pas.leafchart.bean;

/**
 * How the chart marks the selected point: a vertical line and a dot. Setters chain.
 */
public class SlidingLine {
    private int slideLineColor = 0xFF888888;
    private int slidePointColor = 0xFF888888;
    private int slidePointRadius = 3;

    public int getSlideLineColor() { return slideLineColor; }

    public int getSlidePointColor() { return slidePointColor; }

    public int getSlidePointRadius() { return slidePointRadius; }

    public SlidingLine setSlideLineColor(int slideLineColor) {
        this.slideLineColor = slideLineColor;
        return this;
    }

    public SlidingLine setSlidePointColor(int slidePointColor) {
        this.slidePointColor = slidePointColor;
        return this;
    }

    /** Radius in dp. */
    public SlidingLine setSlidePointRadius(int slidePointRadius) {
        this.slidePointRadius = slidePointRadius;
        return this;
    }
}
