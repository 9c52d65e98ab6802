package com.beltalix.pas.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 统计页面适配器: pages without titles (the statistics screens switch pages with their own tab bar).
 */
public class SafeFormStatisticsTabAdapter extends CarBillTabAdapter {

	public SafeFormStatisticsTabAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, null);
	}
}
