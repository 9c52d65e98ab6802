/*
 * Draws a line chart from points whose x and y are fractions of the plot area, and lets a touch
 * select the point horizontally nearest the finger. The plot area is the view minus padding and
 * fixed margins of 32 dp left, 12 right, 24 top and 20 bottom; px and py map the fractions into
 * it, with y growing upward. onDraw paints the axes, then the straight or cubic path, the optional
 * fill and points, and last the selection marker. onTouchEvent updates mSelected, invalidates and
 * notifies the listeners. setChartData resets the selection so an old index cannot outlive the
 * list it came from.
 */
package com.beltalix.pas.leafchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beltalix.pas.leafchart.bean.Axis;
import com.beltalix.pas.leafchart.bean.AxisValue;
import com.beltalix.pas.leafchart.bean.Line;
import com.beltalix.pas.leafchart.bean.PointValue;
import com.beltalix.pas.leafchart.bean.SlidingLine;
import com.beltalix.pas.leafchart.support.OnChartSelectedListener;
import com.beltalix.pas.leafchart.support.OnPointSelectListener;

import java.util.List;

/**
 * A line chart whose point coordinates are given scaled to 0..1 of the area between the axes; the
 * ticks of each axis are spread evenly along it. Touching and sliding across the chart selects the
 * nearest point: the sliding line and dot mark it, its label shows if the line has labels, and the
 * listeners hear of it. Call show() after setting axes, sliding line and data.
 */
public class SlideSelectLineChart extends View {
    private Axis mAxisX, mAxisY;
    private SlidingLine mSlideLine = new SlidingLine();
    private Line mLine;
    /**
     * Index into mLine's values, or -1 when nothing is selected; set back to -1 by setChartData
     * and whenever a touch ends.
     */
    private int mSelected = -1;
    private OnPointSelectListener mOnPointSelectListener;
    private OnChartSelectedListener mOnChartSelectedListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Pixels per dp, used to turn every dp margin, width and radius into pixels.
     */
    private final float mDensity;

    public SlideSelectLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // Label text is 10 sp, so it follows the user's font scale.
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnPointSelectListener(OnPointSelectListener listener) {
        mOnPointSelectListener = listener;
    }

    public void setOnChartSelectedListener(OnChartSelectedListener listener) {
        mOnChartSelectedListener = listener;
    }

    public void setAxisX(Axis axisX) {
        mAxisX = axisX;
    }

    public void setAxisY(Axis axisY) {
        mAxisY = axisY;
    }

    public void setSlideLine(SlidingLine slideLine) {
        mSlideLine = slideLine;
    }

    public void setChartData(Line line) {
        mLine = line;
        mSelected = -1;
    }

    /**
     * Only asks for a redraw, since onDraw reads all geometry from the current fields; setters
     * called later need another show() or redraw to appear.
     */
    public void show() {
        invalidate();
    }

    /**
     * e.g. with no padding and density 2 the plot starts 64 px in, leaving room for the
     * right-aligned y labels drawn just left of the axis.
     */
    private float left() {
        return getPaddingLeft() + 32 * mDensity;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 12 * mDensity;
    }

    private float top() {
        return getPaddingTop() + 24 * mDensity;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - 20 * mDensity;
    }

    /**
     * An x of 0 maps to left() and 1 to right(); values outside 0..1 are drawn outside the area,
     * not clamped.
     */
    private float px(PointValue p) {
        return left() + p.getX() * (right() - left());
    }

    /**
     * Subtracts from bottom() because canvas y grows downward; e.g. height 400 px, density 1, no
     * padding: bottom is 380 and top 24, so y = 0.5 maps to 380 - 0.5 * 356 = 202.
     */
    private float py(PointValue p) {
        return bottom() - p.getY() * (bottom() - top());
    }

    /** Draws an axis and its ticks; along x ticks go left to right, along y bottom to top. */
    private void drawAxis(Canvas canvas, Axis axis, boolean horizontal) {
        List<AxisValue> values = axis.getValues();
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(axis.getAxisColor());
        if (horizontal) {
            canvas.drawLine(left(), bottom(), right(), bottom(), mPaint);
        } else {
            canvas.drawLine(left(), bottom(), left(), top(), mPaint);
        }
        mPaint.setTextAlign(horizontal ? Paint.Align.CENTER : Paint.Align.RIGHT);
        for (int i = 0; i < values.size(); i++) {
            // Ticks are spread evenly by index, not by value: with 5 ticks f is 0, 0.25, 0.5, 0.75
            // and 1; a single tick sits at the origin, and the size check also avoids dividing by
            // zero.
            float f = values.size() < 2 ? 0 : i / (values.size() - 1f);
            float x = horizontal ? left() + f * (right() - left()) : left();
            float y = horizontal ? bottom() : bottom() - f * (bottom() - top());
            // Set again on each tick because drawing a label switches the paint to the text
            // colour.
            mPaint.setColor(axis.getAxisColor());
            if (axis.isHasLines()) {
                // Grid lines run from the tick across the whole area: up to top() for x ticks, and
                // across to right() for y ticks.
                canvas.drawLine(x, y, horizontal ? x : right(), horizontal ? top() : y, mPaint);
            }
            if (axis.isShowText()) {
                mPaint.setColor(axis.getTextColor());
                // X labels sit 14 dp below the axis; y labels end 4 dp left of it and drop by a
                // third of the text size so they sit roughly centred on the tick.
                canvas.drawText(values.get(i).getLabel(), horizontal ? x : x - 4 * mDensity,
                        horizontal ? y + 14 * mDensity : y + mPaint.getTextSize() / 3, mPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAxisX != null) {
            drawAxis(canvas, mAxisX, true);
        }
        if (mAxisY != null) {
            drawAxis(canvas, mAxisY, false);
        }
        // With no data only the axes are drawn.
        if (mLine == null || mLine.getValues().isEmpty()) {
            return;
        }
        List<PointValue> points = mLine.getValues();
        mPath.reset();
        mPath.moveTo(px(points.get(0)), py(points.get(0)));
        for (int i = 1; i < points.size(); i++) {
            PointValue a = points.get(i - 1), b = points.get(i);
            if (mLine.isCubic()) {
                // Both control points share the x midway between the two points and keep their own
                // y, so the curve leaves and enters each point horizontally; e.g. from (100,200)
                // to (200,100) the controls are (150,200) and (150,100).
                float mid = (px(a) + px(b)) / 2;
                mPath.cubicTo(mid, py(a), mid, py(b), px(b), py(b));
            } else {
                mPath.lineTo(px(b), py(b));
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLine.getLineWidth() * mDensity);
        mPaint.setColor(mLine.getLineColor());
        canvas.drawPath(mPath, mPaint);
        // The fill reuses the stroked path, extending it down to the bottom edge under the last
        // and first points, so it has to come after the stroke is drawn.
        if (mLine.isFill()) {
            mPath.lineTo(px(points.get(points.size() - 1)), bottom());
            mPath.lineTo(px(points.get(0)), bottom());
            mPath.close();
            mPaint.setStyle(Paint.Style.FILL);
            // The mask cuts the alpha down; an opaque 0xFF33B5E5 becomes 0x4033B5E5, about a
            // quarter opaque.
            mPaint.setColor(mLine.getFillColor() & 0x40FFFFFF);
            canvas.drawPath(mPath, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mLine.isHasPoints()) {
            mPaint.setColor(mLine.getPointColor());
            for (PointValue p : points) {
                canvas.drawCircle(px(p), py(p), mLine.getPointRadius() * mDensity, mPaint);
            }
        }
        if (mSelected >= 0) {
            // mSelected is only ever -1 or an index found in the current list by onTouchEvent.
            PointValue p = points.get(mSelected);
            mPaint.setColor(mSlideLine.getSlideLineColor());
            mPaint.setStrokeWidth(mDensity);
            canvas.drawLine(px(p), top(), px(p), bottom(), mPaint);
            mPaint.setColor(mSlideLine.getSlidePointColor());
            // The marker dot is 2 dp larger than the configured radius, so it covers the ordinary
            // point dot beneath it.
            canvas.drawCircle(px(p), py(p), (mSlideLine.getSlidePointRadius() + 2) * mDensity, mPaint);
            if (mLine.isHasLabels()) {
                mPaint.setColor(mLine.getLabelColor());
                mPaint.setTextAlign(Paint.Align.CENTER);
                // Keeps the label's centre within the plot's horizontal range; the label is drawn
                // in the top margin, not beside the point.
                float x = Math.max(left(), Math.min(right(), px(p)));
                canvas.drawText(p.getLabel(), x, getPaddingTop() + 14 * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Ending a touch clears the selection and reports false, even when there is no data.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSelected = -1;
            invalidate();
            if (mOnChartSelectedListener != null) {
                mOnChartSelectedListener.onChartSelected(false);
            }
            return true;
        }
        // Only DOWN reports true; MOVE events fall through and re-select without notifying this
        // listener again.
        if (action == MotionEvent.ACTION_DOWN && mOnChartSelectedListener != null) {
            mOnChartSelectedListener.onChartSelected(true);
        }
        if (mLine != null && !mLine.getValues().isEmpty()) {
            List<PointValue> points = mLine.getValues();
            // A linear scan for the smallest horizontal distance; on a tie the lower index stays,
            // because only a strictly closer point replaces it.
            int nearest = 0;
            for (int i = 1; i < points.size(); i++) {
                if (Math.abs(px(points.get(i)) - event.getX()) < Math.abs(px(points.get(nearest)) - event.getX())) {
                    nearest = i;
                }
            }
            // Listeners hear only when the selection changes, so sliding within one point's zone
            // does not repeat the callback.
            if (nearest != mSelected) {
                mSelected = nearest;
                invalidate();
                if (mOnPointSelectListener != null) {
                    List<AxisValue> xs = mAxisX == null ? null : mAxisX.getValues();
                    // The x label comes from the x-axis tick with the same index as the point, or
                    // is "" when there is no axis or fewer ticks than points.
                    mOnPointSelectListener.onPointSelect(nearest,
                            xs != null && nearest < xs.size() ? xs.get(nearest).getLabel() : "",
                            points.get(nearest).getLabel());
                }
            }
        }
        // Returning true for every action keeps the view receiving the rest of the gesture after
        // DOWN.
        return true;
    }
}
