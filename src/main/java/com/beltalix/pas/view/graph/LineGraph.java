/*
 * Custom view that plots one or more series of labelled values against a shared vertical scale and
 * lets a touch pick a point to describe. setLines or setLine stores the series and clears the
 * selection, setVerticalScaleStep sets the scale unit, and each change only invalidates. onDraw
 * then derives the scale from the largest value and draws the grid, labels, lines and tip, while
 * onTouchEvent stores the selected index that onDraw reads. The first line decides the point
 * count, the x positions and the labels for every line.
 */
package com.beltalix.pas.view.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws lines over a value scale from 0 in steps of the vertical scale step, with the first line's
 * point labels along the x axis. Touching the graph selects the nearest point and shows a tip:
 * the tip prefix, the point's label and each line's value there.
 */
public class LineGraph extends View {
    /**
     * Line colours by index, repeating after two lines.
     */
    private static final int[] COLORS = {Color.parseColor("#33B5E5"), Color.parseColor("#FF8800")};
    private List<Line> mLines = new ArrayList<Line>();
    private String mTipPrefix = "";
    private float mStep = 1;
    /**
     * Index of the touched point, or -1 for none.
     */
    private int mSelected = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // 11sp text, so it follows the user's font size setting.
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTipPrefix(String tipPrefix) {
        mTipPrefix = tipPrefix;
        invalidate();
    }

    public void setVerticalScaleStep(float step) {
        mStep = step;
        invalidate();
    }

    public void setLine(Line line) {
        setLines(Collections.singletonList(line));
    }

    protected void setLines(List<Line> lines) {
        mLines = lines;
        // A selection from the previous data could point past the new lines, so it is cleared.
        mSelected = -1;
        invalidate();
    }

    private int pointCount() {
        return mLines.isEmpty() ? 0 : mLines.get(0).getPoints().size();
    }

    private float left() {
        return getPaddingLeft() + 40 * mDensity;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 16 * mDensity;
    }

    private float xAt(int i, int n) {
        // One point is centred; more are spread evenly from left to right, so with n = 3 they sit
        // at left, middle and right.
        return n < 2 ? (left() + right()) / 2 : left() + (right() - left()) * i / (n - 1);
    }

    private static String format(float v) {
        // Whole values print without decimals, others with two: 5 gives "5", 2.5 gives "2.50".
        return v == (int) v ? String.valueOf((int) v) : String.format("%.2f", v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 200dp, capped by an AT_MOST spec and replaced by an EXACTLY one.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (200 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop() + 24 * mDensity, bottom = getHeight() - getPaddingBottom() - 24 * mDensity;
        // Starting at 0 keeps 0 at the bottom of the scale even when all values are larger.
        float max = 0;
        for (Line line : mLines) {
            for (LinePoint p : line.getPoints()) {
                max = Math.max(max, p.getValue());
            }
        }
        float step = mStep > 0 ? mStep : 1;
        // The top of the scale is the largest value rounded up to whole steps, at least one step,
        // so empty or all-zero data still draws a scale; max 23 with step 5 gives 5 steps and a
        // top of 25.
        int steps = Math.max(1, (int) Math.ceil(max / step));
        // Thins grid lines to about seven: 13 steps gives every 3, so lines fall at 0, 3, 6, 9 and
        // 12 steps and the top one goes unlabelled.
        int every = (steps + 5) / 6;
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int k = 0; k <= steps; k += every) {
            float y = bottom - (bottom - top) * k / steps;
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(left(), y, right(), y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(format(k * step), left() - 4 * mDensity, y + mPaint.getTextSize() / 3, mPaint);
        }
        int n = pointCount();
        mPaint.setTextAlign(Paint.Align.CENTER);
        // x labels thin the same way, to every ceil(n / 7)th point; 20 points label every third.
        for (int i = 0; i < n; i += (n + 6) / 7) {
            canvas.drawText(mLines.get(0).getPoints().get(i).getLabel(), xAt(i, n), bottom + 16 * mDensity, mPaint);
        }
        mPaint.setStrokeWidth(2 * mDensity);
        for (int l = 0; l < mLines.size(); l++) {
            List<LinePoint> points = mLines.get(l).getPoints();
            mPaint.setColor(COLORS[l % COLORS.length]);
            for (int i = 0; i < points.size(); i++) {
                // Values map linearly from the bottom (0) to the top (steps * step).
                float x = xAt(i, n), y = bottom - (bottom - top) * points.get(i).getValue() / (steps * step);
                if (i > 0) {
                    canvas.drawLine(xAt(i - 1, n), bottom - (bottom - top) * points.get(i - 1).getValue() / (steps * step),
                            x, y, mPaint);
                }
                canvas.drawCircle(x, y, (i == mSelected ? 5 : 3) * mDensity, mPaint);
            }
        }
        // Back to a hairline, so the next draw's grid lines start thin.
        mPaint.setStrokeWidth(0);
        if (mSelected >= 0 && mSelected < n) {
            StringBuilder tip = new StringBuilder(mTipPrefix).append(' ')
                    .append(mLines.get(0).getPoints().get(mSelected).getLabel()).append(':');
            for (Line line : mLines) {
                tip.append(' ').append(format(line.getPoints().get(mSelected).getValue()));
            }
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(tip.toString(), (left() + right()) / 2, getPaddingTop() + 16 * mDensity, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = pointCount();
        if (n == 0) {
            return super.onTouchEvent(event);
        }
        int nearest = 0;
        // Only x decides nearness; ties keep the lower index.
        for (int i = 1; i < n; i++) {
            if (Math.abs(xAt(i, n) - event.getX()) < Math.abs(xAt(nearest, n) - event.getX())) {
                nearest = i;
            }
        }
        mSelected = nearest;
        invalidate();
        // Returning true keeps the gesture's later events coming, so dragging moves the selection.
        return true;
    }
}
