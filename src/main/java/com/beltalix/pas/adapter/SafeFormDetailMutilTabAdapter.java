package com.beltalix.pas.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * 选项卡页面适配器 of framework fragments; pages are managed as in SafeLicenseDetailMutilTabAdapter.
 */
public class SafeFormDetailMutilTabAdapter extends SafeLicenseDetailMutilTabAdapter {

	public SafeFormDetailMutilTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm, fragments, titles);
	}
}
