/*
 * Builds a horizontal strip of equal tabs from a list of tab entries and keeps one of them
 * highlighted. addTabViews replaces any earlier tabs and highlights the first without notifying
 * the listener. Each tab's click handler highlights that tab and then passes its type to the
 * listener, if one is set.
 */
package com.beltalix.pas.view.navibar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of equal-width tabs, one per TabEntity, the first one selected. Tapping a tab selects it
 * and reports that tab's type to the OnClickTabListener.
 */
public class NavigationBar extends LinearLayout {

    public interface OnClickTabListener {
        void onClickTab(int type);
    }

    private OnClickTabListener mListener;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTabViews(List<TabEntity> tabs) {
        removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (final TabEntity tab : tabs) {
            final TextView view = new TextView(getContext());
            view.setText(tab.tabName);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, pad, 0, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(view);
                    if (mListener != null) {
                        mListener.onClickTab(tab.type);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the width.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (getChildCount() > 0) {
            select(getChildAt(0));
        }
    }

    private void select(View selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // All children are tabs built in addTabViews, so the cast holds; tapping the tab
            // already selected still reports it.
            tab.setSelected(tab == selected);
            tab.setTextColor(tab == selected ? Color.parseColor("#33B5E5") : Color.DKGRAY);
        }
    }

    public void setOnClickTabListener(OnClickTabListener listener) {
        mListener = listener;
    }
}
