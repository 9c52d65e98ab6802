package com.beltalix.pas.view.graph;

/**
 * One point of a graph line: its x label and its value.
 */
public class LinePoint {
    private String label;
    private float value;

    public LinePoint(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }
}
