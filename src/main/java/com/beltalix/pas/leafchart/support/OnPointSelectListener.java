package com.beltalix.pas.leafchart.support;

/**
 * Told the index of the point a touch selects, its x-axis label and its own label.
 */
public interface OnPointSelectListener {
    void onPointSelect(int index, String xLabel, String yLabel);
}
