/*
 * ListView that asks its listener for more rows when the user reaches the end or taps the footer,
 * and blocks further requests until the caller reports the load finished. setLoadEnable shows or
 * hides the footer and allows loading; startLoadMore, reached from the footer tap and from scroll
 * events, sets mLoading and changes the footer text; stopLoadMore clears the flag again.
 */
package com.beltalix.pas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a load-more footer. While loading is enabled, the footer shows; reaching the
 * last row with a scroll, or tapping the footer, calls the listener's onLoadMore once, until the
 * caller calls stopLoadMore.
 */
public class PullFreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface ListViewPlusListener {
        void onLoadMore();
    }

    private ListViewPlusListener mListener;
    private final TextView mFooterText;
    private boolean mLoadEnable;
    private boolean mLoading;

    public PullFreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setText("加载更多");
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The text sits in a frame, so hiding the text collapses the footer to no height while the
        // footer stays in the list.
        FrameLayout footer = new FrameLayout(context);
        footer.addView(mFooterText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Not selectable as a list row; the footer text handles its own taps.
        addFooterView(footer, null, false);
        // A later setOnScrollListener call replaces this one, which ends loading on scroll.
        setOnScrollListener(this);
    }

    public void setListViewPlusListener(ListViewPlusListener listener) {
        mListener = listener;
    }

    public void setLoadEnable(boolean enable) {
        mLoadEnable = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("加载更多");
    }

    private void startLoadMore() {
        // mLoading stops a second request while one runs; stopLoadMore must be called before the
        // next.
        if (mLoadEnable && !mLoading && mListener != null) {
            mLoading = true;
            mFooterText.setText("正在加载…");
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so the footer row must be on screen when scrolling stops:
        // 20 rows plus the footer give 21, and last visible position 20 triggers.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
