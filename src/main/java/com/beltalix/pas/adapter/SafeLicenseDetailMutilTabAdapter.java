package com.beltalix.pas.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 选项卡页面适配器 for framework fragments (android.app.Fragment) in a support ViewPager: a page is
 * added to the pager once, then detached when it leaves the pager's window and attached again when
 * it comes back.
 */
public class SafeLicenseDetailMutilTabAdapter extends PagerAdapter {

	private FragmentManager fm;
	private List<Fragment> fragments;
	private String[] titles;
	private FragmentTransaction transaction;

	public SafeLicenseDetailMutilTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		this.fm = fm;
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		// A page the manager already holds (detached, or restored with the activity) is attached again.
		String tag = "pager:" + container.getId() + ":" + position;
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = fragments.get(position);
			transaction.add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
