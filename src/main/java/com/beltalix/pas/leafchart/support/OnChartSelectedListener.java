package com.beltalix.pas.leafchart.support;

/**
 * Told true when a touch starts selecting points on the chart and false when it ends.
 */
public interface OnChartSelectedListener {
    void onChartSelected(boolean isChartSelected);
}
