/*
 * Lays out a list of HTML step texts as rows, each with an icon column on the left and a wrapped
 * text block to its right. onMeasure builds one StaticLayout per row and sums the row heights.
 * onDraw walks those same layouts to paint the connecting lines, icons and text, so drawing
 * depends on a measure pass having run after the inputs last changed, and every setter ends in
 * requestLayout and invalidate for that reason. In reverse mode row index and step index run
 * opposite ways, and completion is judged by step, not by row.
 */
package com.beltalix.pas.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the given steps top to bottom (bottom to top when drawn in reverse): an icon per step,
 * joined by a vertical line, with the step's text (simple HTML such as "<br>") beside it. Steps
 * before the completing position are complete (complete icon, completed line and text colours),
 * the step at it gets the attention icon, later steps the default icon and uncompleted colours;
 * a line is completed when it leads no further than the step at the completing position.
 * The line proportion sets the gap between icons relative to the icon size. Setters chain.
 */
public class VerticalStepView extends View {
    /**
     * Kept by reference as given, so changes made to the list from outside show only after a new
     * measure.
     */
    private List<String> mTexts = new ArrayList<String>();
    /**
     * One layout per row in display order, rebuilt on each measure.
     */
    private final List<StaticLayout> mLayouts = new ArrayList<StaticLayout>();
    /**
     * Steps below this value are complete and the step equal to it is the attention step; a value
     * at or past the step count marks every step complete.
     */
    private int mComplectingPosition;
    private boolean mReverse;
    private float mLinePaddingProportion = 1f;
    private int mCompletedLineColor, mUnCompletedLineColor, mCompletedTextColor, mUnCompletedTextColor;
    private Drawable mCompleteIcon, mDefaultIcon, mAttentionIcon;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Icons are 20 dp square, and the text column starts two icon widths in from the left padding.
     */
    private final float mIconSize;

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mIconSize = 20 * density;
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setStrokeWidth(2 * density);
    }

    /**
     * requestLayout is needed as well as invalidate because texts, order and line proportion
     * change the layouts and the measured height.
     */
    private VerticalStepView changed() {
        requestLayout();
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int position) { mComplectingPosition = position; return changed(); }
    public VerticalStepView reverseDraw(boolean reverse) { mReverse = reverse; return changed(); }
    public VerticalStepView setStepViewTexts(List<String> texts) { mTexts = texts; return changed(); }
    public VerticalStepView setLinePaddingProportion(float proportion) { mLinePaddingProportion = proportion; return changed(); }
    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) { mCompletedLineColor = color; return changed(); }
    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) { mUnCompletedLineColor = color; return changed(); }
    public VerticalStepView setStepViewComplectedTextColor(int color) { mCompletedTextColor = color; return changed(); }
    public VerticalStepView setStepViewUnComplectedTextColor(int color) { mUnCompletedTextColor = color; return changed(); }
    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) { mCompleteIcon = icon; return changed(); }
    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) { mDefaultIcon = icon; return changed(); }
    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) { mAttentionIcon = icon; return changed(); }

    /**
     * A row is as tall as its text plus half an icon, but at least one icon plus its gap; with a
     * 20 px icon, proportion 1 and one 17 px text line this gives max(27, 40) = 40.
     */
    private float rowHeight(int row) {
        return Math.max(mLayouts.get(row).getHeight() + mIconSize / 2, mIconSize * (1 + mLinePaddingProportion));
    }

    private int stepAt(int row) {
        // e.g. with 4 texts and reverse on, row 0 shows step 3 and row 3 shows step 0.
        return mReverse ? mTexts.size() - 1 - row : row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width the view takes the full screen width, so the texts still have
        // a width to wrap at.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        // Clamped to at least 1 so that even a narrow view gives StaticLayout a positive width.
        int textWidth = Math.max(1, (int) (width - getPaddingLeft() - getPaddingRight() - mIconSize * 2));
        mLayouts.clear();
        float height = getPaddingTop() + getPaddingBottom();
        for (int row = 0; row < mTexts.size(); row++) {
            // Html.fromHtml turns tags such as <br> into line breaks; the text colour is not fixed
            // here but set on the shared paint at draw time.
            mLayouts.add(new StaticLayout(Html.fromHtml(mTexts.get(stepAt(row))), mTextPaint, textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false));
            height += rowHeight(row);
        }
        // resolveSize honours an exact or at-most height from the parent and otherwise uses the
        // summed height.
        setMeasuredDimension(width, resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft() + mIconSize / 2;
        float top = getPaddingTop();
        for (int row = 0; row < mLayouts.size(); row++) {
            int step = stepAt(row);
            // Completion follows the step index, so reverse drawing keeps the same steps complete.
            boolean completed = step < mComplectingPosition;
            float h = rowHeight(row);
            if (row < mLayouts.size() - 1) {
                // A connector counts as completed when both steps it joins are at or before the
                // completing position; e.g. with position 2, the line between steps 1 and 2 is
                // completed and the one between steps 2 and 3 is not.
                mLinePaint.setColor(Math.max(step, stepAt(row + 1)) <= mComplectingPosition
                        ? mCompletedLineColor : mUnCompletedLineColor);
                // The line runs from the bottom of this row's icon to the start of the next row,
                // where the next icon begins.
                canvas.drawLine(x, top + mIconSize, x, top + h, mLinePaint);
            }
            // A null icon is skipped, leaving a gap while the text is still drawn.
            Drawable icon = completed ? mCompleteIcon : step == mComplectingPosition ? mAttentionIcon : mDefaultIcon;
            if (icon != null) {
                icon.setBounds((int) (x - mIconSize / 2), (int) top, (int) (x + mIconSize / 2), (int) (top + mIconSize));
                icon.draw(canvas);
            }
            // The paint is shared by all layouts, so its colour must be set right before each
            // layout draws.
            mTextPaint.setColor(completed ? mCompletedTextColor : mUnCompletedTextColor);
            canvas.save();
            // The translate moves the layout to the text column at this row's top, and the
            // surrounding save and restore undo it before the next row.
            canvas.translate(getPaddingLeft() + mIconSize * 2, top);
            mLayouts.get(row).draw(canvas);
            canvas.restore();
            top += h;
        }
    }
}
