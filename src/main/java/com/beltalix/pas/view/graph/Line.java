package com.beltalix.pas.view.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one graph line, in drawing order.
 */
public class Line {
    private final List<LinePoint> points = new ArrayList<LinePoint>();

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public List<LinePoint> getPoints() {
        return points;
    }
}
