package com.beltalix.pas.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 选项卡页面适配器: one page per support fragment, titled from the same index of titles.
 */
public class CarBillTabAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public CarBillTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * The tab text; null when the adapter was built without titles.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null ? null : titles[position];
	}
}
