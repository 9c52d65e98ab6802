package com.beltalix.pas.leafchart.bean;

/**
 * One tick of a chart axis and its label.
 */
public class AxisValue {
    private String label = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
