package com.beltalix.pas.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * A load-more list (see PullFreshListView) whose section headers stick: the header of the section
 * at the top stays drawn at the top while its rows scroll under it, and the next header pushes it
 * up. Headers are the rows whose view type the adapter reports as pinned.
 */
public class PullStickyListView extends PullFreshListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;

    public PullStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return position < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void layoutChildren() {
        // data or size may have changed: build the pinned header again on the next draw
        mPinnedPosition = -1;
        super.layoutChildren();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter adapter = pinnedAdapter();
        int first = getFirstVisiblePosition();
        if (adapter == null || getChildCount() == 0 || first >= adapter.getCount()) {
            return;
        }
        int section = first;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        if (section != mPinnedPosition) {
            mPinnedView = adapter.getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        int offset = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isPinned(adapter, first + i)) {
                offset = Math.min(offset, child.getTop() - mPinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
