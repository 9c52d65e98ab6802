package com.beltalix.pas.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.beltalix.pas.view.MyGridView;

/**
 * A full-height grid (see MyGridView) that draws thin lines between its cells: under every cell
 * and to the right of every cell but the last in a row.
 */
public class LineGridView extends MyGridView {
    private final Paint mPaint = new Paint();

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = Math.max(1, getNumColumns());
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int column = (getFirstVisiblePosition() + i) % columns;
            if (column < columns - 1) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mPaint);
            }
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mPaint);
        }
    }
}
