/*
 * Tab screen for archives: a registration form, an optional confirmation form and the salary list,
 * each a fragment in a ViewPager tied to a TabLayout. Tab titles and fragments are built in
 * matching order and handed together to one adapter. The live activity is exposed through a static
 * field and registered with AppManager, then removed again on destroy. Leaving by the close image
 * or the back key returns result code 1.
 */
package com.beltalix.pas.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeLicenseDetailMutilTabAdapter;
import com.beltalix.pas.fragment.ImageBookFragment;
import com.beltalix.pas.fragment.SalaryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 档案：登记表、确认书、我的工资
 */
public class ArchivesMutilActivity extends FragmentActivity{

	private Context mContext;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this activity, so a
	 * newer instance is not wiped by an older one's teardown.
	 */
	public static ArchivesMutilActivity instance = null;
	private ViewPager viewpager;
	private TabLayout tab;
	private ImageView pageCancel;
	private SafeLicenseDetailMutilTabAdapter adapter;
	private ArrayList<String> tabTitle = new ArrayList<>();
	public ImageBookFragment registerBookFragment = null;
	/**
	 * Stays null when the org type is not 7.
	 */
	public ImageBookFragment laborBookFragment = null;
	public SalaryFragment salaryFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archives_mutil);
		instance = this;
		mContext = this;
		initViews();
		AppManager.getAppManager().addActivity(this);

	}

	private void initViews() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ArchivesMutilActivity.this.setResult(1, intent);
				finish();
			}
		});
		tab = (TabLayout) findViewById(R.id.tab);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		List<Fragment> fragments = new ArrayList<>();
		// Titles and fragments are added in the same order so position i of each matches; org type
		// 7 gives three tabs, any other gives two: "登记表" and "我的工资".
		tabTitle.add("登记表");
		registerBookFragment = ImageBookFragment.newInstance(0);
		fragments.add(registerBookFragment);
		// Reads MainActivity.model, which must already be set when this screen opens.
		if (MainActivity.model.getOrgtype() == 7) {
			tabTitle.add("确认书");
			laborBookFragment = ImageBookFragment.newInstance(1);
			fragments.add(laborBookFragment);
		}
		tabTitle.add("我的工资");
		salaryFragment = SalaryFragment.newInstance(0);
		fragments.add(salaryFragment);


		// Uses the framework FragmentManager because the fragments are android.app.Fragment, not
		// support-library ones.
		adapter = new SafeLicenseDetailMutilTabAdapter(getFragmentManager(),
				fragments, tabTitle.toArray(new String[tabTitle.size()]));
		viewpager.setAdapter(adapter);
		tab.setupWithViewPager(viewpager);
		// Fixed mode shares the tab bar width among all tabs instead of scrolling.
		tab.setTabMode(TabLayout.MODE_FIXED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back gives the caller the same result code 1 as the close image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			return true;
		}
		// Other keys go on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
