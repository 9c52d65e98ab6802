/*
 * Adds pull-to-refresh to ListView through a centred TextView that is added as a non-selectable
 * header and is 0 high when idle. onTouchEvent records the start Y only while the first row is
 * visible, grows the header to half the drag distance, and when the finger is lifted past
 * headerHeight it sets refreshing and calls the listener. While refreshing is set, further pulls
 * are ignored until the caller calls onRefreshComplete.
 */
package com.beltalix.pas.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：提示栏平时高度为0；在列表顶部下拉超过提示栏高度后松开，调用OnRefreshListener.onRefresh；
 * 数据加载完后由调用者调用onRefreshComplete收起提示栏。
 */
public class CustomListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int HEADER_HEIGHT_DP = 48;

    private final TextView header;
    private final int headerHeight;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    /**
     * A value of -1 means no pull is being tracked, and pullDistance then returns 0.
     */
    private float startY = -1;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48 dp to pixels; for example, density 2.0 gives 96 px, so the finger must
        // travel 192 px to reach the threshold.
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        header.setHeight(0);
        addHeaderView(header, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 刷新完成，收起提示栏
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setText("下拉刷新");
        header.setHeight(0);
    }

    /**
     * 下拉的距离（手指移动距离的一半）；不在顶部或正在刷新时为0
     */
    private int pullDistance(MotionEvent ev) {
        if (startY < 0 || refreshing) {
            return 0;
        }
        // Halving makes the header trail the finger; an upward move gives a negative value, which
        // is clamped to 0.
        return (int) Math.max(0, (ev.getY() - startY) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull can also start mid-gesture: if the list reaches its top while the finger
                // is already moving, tracking starts from that point.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                int distance = pullDistance(ev);
                if (distance > 0) {
                    header.setText(distance >= headerHeight ? "松开刷新" : "下拉刷新");
                    header.setHeight(distance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ev.getAction() == MotionEvent.ACTION_UP && pullDistance(ev) >= headerHeight) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    header.setHeight(headerHeight);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (!refreshing) {
                    // Lifting the finger short of the threshold, or a cancelled gesture, collapses
                    // the header; during a refresh the header keeps its full height.
                    header.setHeight(0);
                }
                startY = -1;
                break;
        }
        // The event still goes to ListView, so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
