/*
 * Builds a row of round page dots inside a caller's layout and recolours them whenever the pager
 * reports a new page. It does not register itself, so the caller must add it as the pager's
 * listener.
 */
package com.beltalix.pas.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Fills the given layout with one dot per page and marks the dot of the page the pager shows.
 * Hand it to the pager as its page-change listener.
 */
public class ViewPagerIndicatorGeneral implements ViewPager.OnPageChangeListener {
    private final LinearLayout mDots;

    public ViewPagerIndicatorGeneral(Context context, ViewPager viewPager, LinearLayout dots, int count) {
        mDots = dots;
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        // Clearing first keeps a second build on the same layout from doubling the dots; each dot
        // is 8dp square with 4dp on every side.
        dots.removeAllViews();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            dots.addView(new View(context), lp);
        }
        // Colours the dots once for the page already shown.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Makes a new drawable per dot on every call; a position outside the dot range leaves
            // every dot grey.
            dot.setColor(i == position ? 0xFF33B5E5 : 0xFFCCCCCC);
            mDots.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
