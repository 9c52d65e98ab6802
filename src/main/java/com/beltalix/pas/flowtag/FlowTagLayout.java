/*
 * Places children left to right in rows, and measures and lays out with the same wrap rule so
 * positions agree with the measured size. Tags are built from the adapter: setAdapter registers a
 * data observer, and every change rebuilds all tags, giving each a click handler. A tap runs
 * onTagClick, which updates view selection for the check mode, then calls the click listener and,
 * unless the mode is none, the select listener. setAdapter must come before anything triggers a
 * rebuild, since reloadData reads the adapter directly.
 */
package com.beltalix.pas.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one tag view per adapter item in rows, wrapping to a new row when a tag does not fit.
 * A tag's selection is its view's selected state. Check mode 0 = none, 1 = single (a tap selects
 * that tag only, a second tap clears it), 2 = multiple (a tap toggles the tag). Taps go to the OnTagClickListener, and in
 * modes 1 and 2 the selected positions go to the OnTagSelectListener. Children are rebuilt as soon
 * as the adapter reports a change; an adapter that is an OnInitSelectedPosition chooses the tags
 * that start selected.
 */
public class FlowTagLayout extends ViewGroup {
    private static final int FLOW_TAG_CHECKED_NONE = 0;
    private static final int FLOW_TAG_CHECKED_SINGLE = 1;
    private static final int FLOW_TAG_CHECKED_MULTI = 2;

    /**
     * Any value but 1 or 2 leaves the selection untouched when a tag is tapped.
     */
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private ListAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Both callbacks rebuild every tag, so selections made by taps are lost, and only
     * OnInitSelectedPosition decides the new state.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit to wrap at, so all tags stay in one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row wraps when the next tag, margins included, would pass the width inside the
            // padding. The lineWidth > 0 test puts an oversized tag alone on a row instead of
            // leaving an empty row. Example: 300 available and 200 used; a 150-wide tag gives 350
            // > 300 and starts a new row.
            if (bounded && lineWidth > 0 && lineWidth + cw > maxWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The widest row plus padding, and the sum of row heights plus padding; each row is as
        // tall as its tallest tag, margins included.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within an AT_MOST limit and gives way to an EXACTLY size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same wrap rule as onMeasure, tested against the width actually assigned.
            if (x > getPaddingLeft() && x + cw > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The left and top margins offset the tag inside its slot, while x advances by the
            // full slot width.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * These four overrides give every child MarginLayoutParams, which onMeasure and onLayout cast
     * to; addView converts other params through checkLayoutParams and
     * generateLayoutParams(LayoutParams).
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Rebuilds one child per adapter item at once, so callers can reach them right after a change. */
    private void reloadData() {
        // Old tags and their click handlers go first; getView gets no convertView, so each tag is
        // a new view.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Children are added in adapter order, so the captured position is also the tag's
            // child index.
            final int position = i;
            final View tag = mAdapter.getView(i, null, this);
            if (mAdapter instanceof OnInitSelectedPosition) {
                tag.setSelected(((OnInitSelectedPosition) mAdapter).isSelectedPosition(i));
            }
            addView(tag);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(tag, position);
                }
            });
        }
    }

    private void onTagClick(View tag, int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            for (int i = 0; i < getChildCount(); i++) {
                // Every other tag is cleared and the tapped one is inverted: with A selected,
                // tapping B selects only B, and tapping B again leaves nothing selected.
                getChildAt(i).setSelected(getChildAt(i) == tag && !getChildAt(i).isSelected());
            }
        } else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            tag.setSelected(!tag.isSelected());
        }
        // Listeners run after the selection changes, so they see the new state.
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onItemClick(this, tag, position);
        }
        if (mTagCheckMode != FLOW_TAG_CHECKED_NONE && mOnTagSelectListener != null) {
            // Child indices in ascending order, which match adapter positions.
            List<Integer> selected = new ArrayList<Integer>();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selected.add(i);
                }
            }
            mOnTagSelectListener.onItemSelect(this, selected);
        }
    }

    public void setTagCheckedMode(int tagMode) {
        this.mTagCheckMode = tagMode;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached first, so its changes no longer rebuild this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The adapter must not be null; the rebuild shows its current items at once.
        mAdapter.registerDataSetObserver(mObserver);
        reloadData();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
    }
}
