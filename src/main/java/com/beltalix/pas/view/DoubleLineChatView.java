package com.beltalix.pas.view;

import android.content.Context;
import android.util.AttributeSet;

import com.beltalix.pas.view.graph.Line;
import com.beltalix.pas.view.graph.LineGraph;
import com.beltalix.pas.view.graph.LinePoint;

import java.util.Arrays;

/**
 * Two lines on one graph: the left values and the right values, one point per x label, on a
 * scale of about five steps.
 */
public class DoubleLineChatView extends LineGraph {
    private Line mLeft = new Line(), mRight = new Line();

    public DoubleLineChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int[] dataLeft, int[] dataRight, String[] textX) {
        mLeft = new Line();
        mRight = new Line();
        int max = 0;
        for (int i = 0; i < textX.length; i++) {
            mLeft.addPoint(new LinePoint(textX[i], dataLeft[i]));
            mRight.addPoint(new LinePoint(textX[i], dataRight[i]));
            max = Math.max(max, Math.max(dataLeft[i], dataRight[i]));
        }
        setVerticalScaleStep(max > 5 ? (float) Math.ceil(max / 5f) : 1);
    }

    /** Shows the data last given to setData. */
    public void start() {
        setLines(Arrays.asList(mLeft, mRight));
    }
}
