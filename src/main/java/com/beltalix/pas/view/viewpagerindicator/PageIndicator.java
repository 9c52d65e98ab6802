/*
 * Defines the contract for an indicator bound to a ViewPager; because it extends the page-change
 * listener, it receives that pager's scroll and selection callbacks.
 */
package com.beltalix.pas.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

public abstract interface PageIndicator extends ViewPager.OnPageChangeListener {
	public abstract void setViewPager(ViewPager viewPager);

	/**
	 * Binds the pager and starts at the given page position.
	 */
	public abstract void setViewPager(ViewPager viewPager, int initialPosition);

	public abstract void setCurrentItem(int item);

	public abstract void setOnPageChangeListener(
			ViewPager.OnPageChangeListener listener);

	public abstract void notifyDataSetChanged();
}
