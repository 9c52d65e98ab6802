/*
 * Combines a pager it creates with a row of dots drawn in its own bottom padding. It registers
 * itself as the page-change listener of whichever pager it follows, keeps the current index in
 * mCurrent for onDraw, and forwards every page event to the single listener given to
 * setOnPageChangeListener. setAdapter fills the pager now followed, so after setViewPager switches
 * to another pager the inner one gets no adapter.
 */
package com.beltalix.pas.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a pager (as tall as its tallest page) and draws one dot per page under it, the current
 * page's dot highlighted. setAdapter fills its own pager; setViewPager follows another one instead.
 */
public class ViewPagerIndicator extends LinearLayout implements PageIndicator {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrent;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public ViewPagerIndicator(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default; without this the dots would not appear.
        setWillNotDraw(false);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        // Six radii of bottom padding hold the dots, whose centres sit three radii above the
        // bottom edge.
        setPadding(0, 0, 0, (int) (mRadius * 6));
        ViewPager pager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The first pass lets the pager lay out its pages as children; each is then
                // measured with unlimited height, and the pager is measured again at exactly the
                // tallest page's height. Pages the pager has not created do not count.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        };
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setViewPager(pager);
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Stops listening to the old pager so its page changes no longer move the dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrent = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // Set here as well so the highlighted dot follows at once.
        mCurrent = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Lays out again so the pager resizes to its tallest page, and redraws so the dot count
        // matches the adapter.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        // Dots are centred: with radius 3px, gap 12px and 3 dots, the first centre is at (width -
        // 24) / 2. No adapter means no dots.
        float gap = mRadius * 4, x = (getWidth() - gap * (count - 1)) / 2, y = getHeight() - mRadius * 3;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? Color.parseColor("#33B5E5") : Color.LTGRAY);
            canvas.drawCircle(x + gap * i, y, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // mCurrent picks which dot is highlighted on the next draw.
        mCurrent = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
